/*
 * Static helpers that build MediaInfo records for downloads and read the current clipboard text.
 * The shorter overloads set extra to an empty string.
 */
package analytics;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    /**
     * Arguments are stored by position, not by name: fileUrl goes into pageUrl, pageUrl into title
     * and title into url.
     */
    public static MediaInfo newMediaTask(String fileUrl, String pageUrl, int mediaType, String mimeType, String title, String extra) {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.pageUrl = fileUrl;
        mediaInfo.title = pageUrl;
        mediaInfo.type = mediaType;
        mediaInfo.mimeType = mimeType;
        mediaInfo.url = title;
        mediaInfo.extra = extra;
        return mediaInfo;
    }


    /**
     * Uses the given manager, or looks one up from context when it is null. Only that lookup is
     * guarded, so an empty clipboard or a clip item without text throws out to the caller. Both
     * blocks hold the same class monitor, which one thread can reenter.
     */
    public static String getClipboardText(Context context, ClipboardManager clipboardManager) {
        synchronized (ClipboardUtil.class) {
            synchronized (ClipboardUtil.class) {
                ClipboardManager manager;
                try {
                    manager = (clipboardManager == null) ? ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)) : clipboardManager;
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
                ClipData clipData = manager.getPrimaryClip();
                return clipData.getItemAt(0).getText().toString().toString();
            }
        }
    }

    public static MediaInfo newMediaTask(String fileUrl, String pageUrl, int mediaType, String mimeType, String title) {
        return newMediaTask(fileUrl, pageUrl, mediaType, mimeType, title, "");
    }

    /**
     * Always builds a type 2 record with mime type video/mp4; the three string arguments follow
     * the same positional mapping as newMediaTask.
     */
    public static MediaInfo newVideoTask(String fileUrl, String pageUrl, String title, int height, int width, String thumbnail, String extra) {
        MediaInfo videoDownloadTask = new MediaInfo();
        videoDownloadTask.pageUrl = fileUrl;
        videoDownloadTask.title = pageUrl;
        videoDownloadTask.type = 2;
        videoDownloadTask.mimeType = "video/mp4";
        videoDownloadTask.url = title;
        videoDownloadTask.height = height;
        videoDownloadTask.width = width;
        videoDownloadTask.thumbnail = thumbnail;
        videoDownloadTask.extra = extra;
        return videoDownloadTask;
    }

    public static MediaInfo newVideoTask(String fileUrl, String pageUrl, String title, int height, int width, String thumbnail) {
        return newVideoTask(fileUrl, pageUrl, title, height, width, thumbnail, "");
    }
}
