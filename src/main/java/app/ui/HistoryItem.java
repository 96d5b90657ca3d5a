package app.ui;

import android.graphics.Bitmap;

/**
 * One row of the browser's lists: a history entry, a bookmark (or bookmark folder) or a search
 * suggestion.
 */
public class HistoryItem {
    public String url = "";
    public String title = "";
    /** The bookmark folder this item is filed in ("" = top level). */
    public String folderName = "";
    /** True when the item is a bookmark folder itself. */
    public boolean folder;
    public int order;
    public int icon;
    public int iconRes;
    public boolean isDefaultIcon;
    public Bitmap favicon;
    public Bitmap thumbnail;

    public HistoryItem() {
    }

    public HistoryItem(String url, String title) {
        setUrl(url);
        setTitle(title);
    }

    public HistoryItem(String url, String title, int iconRes) {
        this(url, title);
        this.iconRes = iconRes;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public void setFolder(String folder) {
        this.folderName = folder == null ? "" : folder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HistoryItem)) {
            return false;
        }
        HistoryItem other = (HistoryItem) o;
        return folder == other.folder && url.equals(other.url) && title.equals(other.title)
                && folderName.equals(other.folderName);
    }

    @Override
    public int hashCode() {
        return (url.hashCode() * 31 + title.hashCode()) * 31 + folderName.hashCode();
    }
}
