/*
 * Holds one mutable string title that is set at construction.
 */
package ads;

public class TitleHolder {
    public String title;

    public TitleHolder(String str) {
        this.title = str;
    }
}
