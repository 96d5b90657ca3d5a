/*
 * Mutable holder for a status entry's path, name, MIME type and selection flag. The MIME type
 * defaults to image/jpeg when it is unset.
 */
package app.statussaver;

import android.text.TextUtils;

public class StatusItem {

    public String path;
    public String name;
    public String mimeType;
    public boolean selected;

    public String getMimeType() {
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "image/jpeg";
        }
        return mimeType;
    }
}
