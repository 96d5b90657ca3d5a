/*
 * Holds one mutable string label that is set at construction.
 */
package ads;

public class LabelHolder {
    public String label;

    public LabelHolder(String str) {
        this.label = str;
    }
}
