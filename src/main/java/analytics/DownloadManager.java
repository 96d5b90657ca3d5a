package analytics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.media.extract.MediaLinkParser;
import app.ui.DownloadLinkHelper;
import app.ui.LinkHandlerRegistry;

/**
 * The media detected on each page, kept in memory per page URL until the page is parsed again.
 * The MediaInfo objects come from ClipboardUtil: their pageUrl holds the media URL and their
 * title the page URL.
 */
public class DownloadManager {
    public static DownloadManager instance;
    public final HashMap<String, ArrayList<MediaInfo>> tasks = new HashMap<>();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public static String key(String pageUrl) {
        return pageUrl == null ? "" : pageUrl;
    }

    public synchronized void clearTasks(String pageUrl) {
        tasks.remove(key(pageUrl));
    }

    /** A copy of the media found on this page (empty if none). */
    public synchronized ArrayList<MediaInfo> getTasksFor(String pageUrl) {
        ArrayList<MediaInfo> list = tasks.get(key(pageUrl));
        return list == null ? new ArrayList<MediaInfo>() : new ArrayList<>(list);
    }

    /** The media of this page, best quality first. */
    public ArrayList<MediaInfo> getSortedTasks(String pageUrl) {
        ArrayList<MediaInfo> list = getTasksFor(pageUrl);
        Collections.sort(list, new HeightComparator());
        return list;
    }

    public static class HeightComparator implements Comparator<MediaInfo> {
        @Override
        public int compare(MediaInfo a, MediaInfo b) {
            return Integer.compare(b.height, a.height);
        }
    }

    /** Whether media was found on this page already. */
    public synchronized boolean hasRunningTasks(String pageUrl) {
        ArrayList<MediaInfo> list = tasks.get(key(pageUrl));
        return list != null && !list.isEmpty();
    }

    public synchronized boolean containsFilename(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        for (ArrayList<MediaInfo> list : tasks.values()) {
            for (MediaInfo info : list) {
                if (fileName.equals(info.fileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean containsFileName(String fileName) {
        return containsFilename(fileName);
    }

    /** Stores media found on a page (without repeating a media URL) and shows it. */
    public void putTasks(String pageUrl, List<MediaInfo> found) {
        putTasks(pageUrl, found, true);
    }

    /** Stores media found on a page (without repeating a media URL); show posts the page's list. */
    public void putTasks(String pageUrl, List<MediaInfo> found, boolean show) {
        synchronized (this) {
            ArrayList<MediaInfo> list = tasks.get(key(pageUrl));
            if (list == null) {
                list = new ArrayList<>();
                tasks.put(key(pageUrl), list);
            }
            for (MediaInfo info : found) {
                boolean known = false;
                for (MediaInfo old : list) {
                    if (old.pageUrl != null && old.pageUrl.equals(info.pageUrl)) {
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    list.add(info);
                }
            }
        }
        if (show) {
            resumeTasks(null, pageUrl, null);
        }
    }

    /**
     * A media URL met on a page: from the page's script when show (the list is shown at once),
     * or seen among the loaded resources (shown with the page's next progress).
     */
    public void addMediaDownload(Context context, String url, String pageUrl, String title, boolean show) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String path = Uri.parse(url).getPath();
        String mimeType = path == null ? null : URLConnection.guessContentTypeFromName(path);
        boolean image = mimeType != null && mimeType.startsWith("image");
        boolean audio = mimeType != null && mimeType.startsWith("audio") && !mimeType.contains("mpegurl");
        boolean video = mimeType != null && (mimeType.startsWith("video") || mimeType.contains("mpegurl"));
        if (!show && !image && !audio && !video) {
            // A loaded resource that is no media (the page, its scripts, styles, fonts...).
            return;
        }
        MediaInfo info = image || audio
                ? ClipboardUtil.newMediaTask(url, pageUrl, image ? 3 : 4, mimeType, title)
                : ClipboardUtil.newVideoTask(url, pageUrl, title, MediaLinkParser.parseHeightFromUrl(url), 0, "");
        info.displayName = URLUtil.guessFileName(url, null, info.mimeType);
        ArrayList<MediaInfo> one = new ArrayList<>();
        one.add(info);
        putTasks(pageUrl, one, show);
    }

    /** A download the WebView itself was asked for (a link to a file). */
    public void addDownloadFromUrl(Activity activity, String url, String pageUrl, String title, String contentDisposition, String mimeType, long contentLength) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int type = 100;
        if (mimeType != null) {
            if (mimeType.startsWith("video")) {
                type = 2;
            } else if (mimeType.startsWith("image")) {
                type = 3;
            } else if (mimeType.startsWith("audio")) {
                type = 4;
            } else if (mimeType.equals("application/vnd.android.package-archive")) {
                type = 5;
            }
        }
        MediaInfo info = ClipboardUtil.newMediaTask(url, pageUrl, type, mimeType, title);
        // the name is shown, not claimed: the record made from it takes the free file name
        info.displayName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        info.size = contentLength;
        submitTask(activity, info);
    }

    /** Adds one detected media (its title holds the page URL). */
    public void submitTask(Activity activity, MediaInfo info) {
        ArrayList<MediaInfo> one = new ArrayList<>();
        one.add(info);
        putTasks(info.title, one);
    }

    /** Shows the media known for this page again. */
    public void resumeTasks(Context context, String pageUrl, Object unused) {
        LinkHandlerRegistry.LinkHandler handler = LinkHandlerRegistry.handler;
        if (handler instanceof DownloadLinkHelper.ActivityLinkHandler) {
            ((DownloadLinkHelper.ActivityLinkHandler) handler).postTaskList(pageUrl, getTasksFor(pageUrl), false);
        }
    }
}
