/*
 * Holds one mutable string key that is set at construction.
 */
package ads;

public class KeyHolder {
    public String key;

    public KeyHolder(String str) {
        this.key = str;
    }
}
