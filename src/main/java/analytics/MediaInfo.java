/*
 * Mutable record describing one downloadable media item, with helpers for its display name and for
 * turning a resolution label into an integer.
 */
package analytics;

import android.text.TextUtils;

public class MediaInfo {
    public String pageUrl;
    public String fileName = "";
    public long size;
    public String author = "";
    public String title;
    public String mimeType;
    public String url;
    public String extra = "";
    public int type;
    public int height;
    public int width;
    public String thumbnail;
    public String quality = "";
    public String displayName = "";

    /**
     * Falls back to title when displayName is null or empty.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(this.displayName) ? this.title : this.displayName;
    }

    /**
     * For example, "720p" gives 720 and "1080" gives 1080, while null, empty or unparsable input
     * such as "HD" gives 240; only a lowercase trailing p is removed.
     */
    public static int parseResolution(String str) {
        if (TextUtils.isEmpty(str)) {
            return 240;
        }
        // drop a trailing "p" before parsing the number
        if (str.endsWith("p")) {
            str = str.substring(0, str.length() - 1);
        }

        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
            return 240;
        }
    }
}
