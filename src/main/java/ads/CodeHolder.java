/*
 * Holds one mutable string value that is set at construction.
 */
package ads;

public class CodeHolder {
    public String value;

    public CodeHolder(String str) {
        this.value = str;
    }
}
