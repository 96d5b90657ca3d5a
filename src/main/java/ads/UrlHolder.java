/*
 * Holds one mutable string url that is set at construction.
 */
package ads;

public class UrlHolder {
    public String url;

    public UrlHolder(String str) {
        this.url = str;
    }
}
