/*
 * Holds one mutable string name that is set at construction.
 */
package ads;

public class NameHolder {
    public String name;

    public NameHolder(String s) {
        this.name = s;
    }
}
