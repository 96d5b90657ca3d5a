/*
 * Plain data holder for a website entry; each constructor fills a different subset of fields and
 * leaves the rest null or 0, so the three-argument one sets only name, icon and type.
 */
package app.media.extract;

public class WebsiteItem {
    public String packageName;
    public String url;
    public String name;
    public int iconRes;
    public int type;
    public String subtitle;

    public WebsiteItem() {
    }

    public WebsiteItem(String name, String packageName, String url, int type) {
        this.name = name;
        this.packageName = packageName;
        this.url = url;
        this.type = type;
    }

    public WebsiteItem(String name, int iconRes, String subtitle, int type) { this.name = name; this.iconRes = iconRes; this.subtitle = subtitle; this.type = type;
    }
    public WebsiteItem(String name, int iconRes, int type) { this.name = name; this.iconRes = iconRes; this.type = type; }
}
