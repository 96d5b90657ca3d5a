/*
 * Holds a mutable size limit that starts at 8.
 */
package analytics;

public class SizeConfig {
    public long sizeLimit = 8;
}
