package analytics;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    public static MediaInfo newMediaTask(String pageUrl, String fileUrl, int mediaType, String filename, String timestamp, String title) {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.pageUrl = pageUrl;
        mediaInfo.title = fileUrl;
        mediaInfo.type = mediaType;
        mediaInfo.mimeType = filename;
        mediaInfo.url = timestamp;
        mediaInfo.extra = title;
        return mediaInfo;
    }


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

    public static MediaInfo newMediaTask(String pageUrl, String filename, int mediaType, String timestamp, String title) {
        return newMediaTask(pageUrl, filename, mediaType, timestamp, title, "");
    }

    public static MediaInfo newVideoTask(String pageUrl, String videoUrl, String originFileUrl, int height, int width, String resFileUrl, String field) {
        MediaInfo videoDownloadTask = new MediaInfo();
        videoDownloadTask.pageUrl = pageUrl;
        videoDownloadTask.title = videoUrl;
        videoDownloadTask.type = 2;
        videoDownloadTask.mimeType = "video/mp4";
        videoDownloadTask.url = originFileUrl;
        videoDownloadTask.height = height;
        videoDownloadTask.width = width;
        videoDownloadTask.thumbnail = resFileUrl;
        videoDownloadTask.extra = field;
        return videoDownloadTask;
    }

    public static MediaInfo newVideoTask(String pageUrl, String videoUrl, String mimeType, int height, int width, String field) {
        return newVideoTask(pageUrl, videoUrl, mimeType, height, width, field, "");
    }
}
