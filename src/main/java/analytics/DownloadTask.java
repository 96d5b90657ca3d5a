package analytics;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

import app.ui.FileStorage;

/**
 * One download record: a file fetched from a page (or a local file moved into the private
 * folder). Rows of app.media.DownloadManager; also the entries of the download drawer.
 *
 * The screens reach the same value under several field names (url/referer/pageUrl,
 * directory/folderPath/fileDir/…); {@link #sync()} keeps each group equal: the name a caller
 * changed since the last sync wins.
 */
public class DownloadTask implements Serializable {
    /** Row id (also read as recordId / taskId). */
    public long id, recordId, taskId;
    /** Id of the record this one was split from (0 = none). */
    public long linkedId;
    /** The page the file came from (also referer / pageUrl). */
    public String url, referer, pageUrl;
    /** The download URL of the file itself. */
    public String sourceUrl;
    /** File name on disk (also name); for a locked file the name without its extension. */
    public String fileName, name;
    /** Folder of the file. */
    public String directory, folderPath, fileDir, dirPath, folder, parentPath;
    /** 0/3 image, 1/2 video, 4 audio, 5 apk, 6 archive, 7 document (also fileType / mediaType). */
    public int type, fileType, mediaType;
    /** Download status, 2 = completed (also state). */
    public int status, state;
    /** "NORMAL" for a local file locked in the private folder (also downloadMode). */
    public String mode, downloadMode;
    /** Extension kept aside while the file is locked; null when not locked (also suffix). */
    public String extension, suffix;
    /** When the record was made (also createdTime / date). */
    public long timestamp, createdTime, date;
    /** Opened once from the list (also seen). */
    public boolean viewed, seen;
    public boolean opened;
    /** Thumbnail URL (also thumbnailUrl / thumbnail). */
    public String thumbUrl, thumbnailUrl, thumbnail;
    /** Already downloaded (drawer rows; also finished). */
    public boolean downloaded, finished;
    public boolean selected;
    public boolean existing;
    public boolean fastDownload;
    public long duration;
    public long size;
    public int quality;
    public int score;
    public int width, height;
    public String displayName;
    public String customName;
    public String pendingName;
    public String mimeType;
    public String author;
    public String extra;

    private final Object[] last = {0L, null, null, null, 0, 0, null, null, 0L, false, null, false};

    public DownloadTask() {
    }

    private Object pick(int slot, Object... values) {
        Object chosen = last[slot];
        for (Object v : values) {
            if (!Objects.equals(v, last[slot])) {
                chosen = v;
                break;
            }
        }
        last[slot] = chosen;
        return chosen;
    }

    /** Makes every alias of a value equal to the one last changed. */
    public synchronized void sync() {
        id = recordId = taskId = (Long) pick(0, id, recordId, taskId);
        url = referer = pageUrl = (String) pick(1, url, referer, pageUrl);
        fileName = name = (String) pick(2, fileName, name);
        directory = folderPath = fileDir = dirPath = folder = parentPath =
                (String) pick(3, directory, folderPath, fileDir, dirPath, folder, parentPath);
        type = fileType = mediaType = (Integer) pick(4, type, fileType, mediaType);
        status = state = (Integer) pick(5, status, state);
        mode = downloadMode = (String) pick(6, mode, downloadMode);
        extension = suffix = (String) pick(7, extension, suffix);
        timestamp = createdTime = date = (Long) pick(8, timestamp, createdTime, date);
        viewed = seen = (Boolean) pick(9, viewed, seen);
        thumbUrl = thumbnailUrl = thumbnail = (String) pick(10, thumbUrl, thumbnailUrl, thumbnail);
        downloaded = finished = (Boolean) pick(11, downloaded, finished);
    }

    public String getUrl() {
        sync();
        return TextUtils.isEmpty(sourceUrl) ? url : sourceUrl;
    }

    public String getSourceUrl() {
        return getUrl();
    }

    public String getFileName() {
        sync();
        return fileName == null ? "" : fileName;
    }

    public String getName() {
        return getFileName();
    }

    public String getBaseName() {
        return getFileName();
    }

    /** The name shown in lists: a locked file shows its full original name. */
    public String getDisplayName() {
        sync();
        return TextUtils.isEmpty(extension) ? getFileName() : getFileName() + extension;
    }

    public String getTitle() {
        String title = getFileName();
        return TextUtils.isEmpty(title) && displayName != null ? displayName : title;
    }

    /** The page title of the file when it carries markup, else empty. */
    public String getTitleHtml() {
        return displayName == null || !displayName.contains("<") ? "" : displayName;
    }

    public String getLabel() {
        return TextUtils.isEmpty(displayName) ? getTitle() : displayName;
    }

    public String getDirectory(Context context) {
        sync();
        return TextUtils.isEmpty(directory) ? FileStorage.getDownloadDir(context) : directory;
    }

    public File getFile(Context context) {
        return new File(getDirectory(context), getFileName());
    }

    public String getFilePath(Context context) {
        return getFile(context).getAbsolutePath();
    }

    public String getPath(Context context) {
        return getFilePath(context);
    }

    public String getThumbPath(Context context) {
        sync();
        return TextUtils.isEmpty(thumbUrl) ? getFilePath(context) : thumbUrl;
    }

    public String getThumbnailPath() {
        sync();
        if (!TextUtils.isEmpty(thumbUrl) || TextUtils.isEmpty(directory)) {
            return thumbUrl;
        }
        return new File(directory, getFileName()).getAbsolutePath();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTotalSize() {
        return size;
    }

    public void setTotalSize(long size) {
        this.size = size;
    }

    public long getTime() {
        sync();
        return timestamp;
    }

    /** The record's mode ("NORMAL" for a locked local file). */
    public String getType() {
        sync();
        return mode == null ? "" : mode;
    }

    public String getMode() {
        return getType();
    }
}
