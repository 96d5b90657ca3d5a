package app.ui;

/** A recommended site served by the remote config: its page, name and icon. */
public class RemoteSite {
    public String url;
    public String name;
    public String iconUrl;

    public RemoteSite(String url, String name, String iconUrl) {
        this.url = url;
        this.name = name;
        this.iconUrl = iconUrl;
    }
}
