package app.ui;

/**
 * A downloaded file as the file lists sort it.
 */
public class DownloadItem {
    public final String path;

    public DownloadItem(String path) {
        this.path = path;
    }

    public String path() {
        return path;
    }
}
