/*
 * Mutable holder for two long values with public fields.
 */
package analytics;

public class LongPair {

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public long first, second;
}
