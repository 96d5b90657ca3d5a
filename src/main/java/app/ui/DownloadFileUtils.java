/*
 * Builds unique, file-system-friendly download names and offers helpers for sharing downloads,
 * toggling full screen and tagging files. buildFileName picks a base name from the host, URL, MIME
 * type or title and cleans it with sanitizeFileName. It then shortens long names and adds _1, _2
 * and so on until no file, temporary file or entry in either download manager uses the name.
 * guessFileName supplies the URL-derived candidate and corrects its extension to match the content
 * type.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import app.AppLogger;
import analytics.DownloadManager;
import analytics.DownloadTask;
import analytics.FileTypeRegistry;

import com.liulishuo.filedownloader.services.CoreService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DownloadFileUtils {

    /**
     * Filled by the first getFileTag call that produces a value; later calls reuse it.
     */
    public static String cachedTag;

    /**
     * Returns tag followed by the version property from the config.properties asset, or tag alone
     * when the asset can't be read or has no version. Once a value is cached, the tag argument of
     * later calls is ignored.
     */
    public static String getFileTag(Context context, String tag) {
        if (TextUtils.isEmpty(cachedTag)) {
            try {
                Properties props = new Properties();

                try {
                    AssetManager am = context.getAssets();
                    InputStream inputStream = am.open("config.properties");
                    props.load(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                cachedTag = tag + (props.containsKey("version") ? props.getProperty("version") : "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cachedTag;
    }

    /**
     * Uses the URL-first naming path: contentDisposition is replaced by null and preferTitle is
     * false.
     */
    public static synchronized String generateFileNameSynced(Context context, String url, String host, int mediaType, String contentType, String contentDisposition, String title) {
        return buildFileName(context, url, host, mediaType, contentType, null, title, false);
    }

    /**
     * Synchronized on the class together with generateFileNameSynced, so two threads don't run the
     * existence checks below at the same time. The result is only a name; nothing here creates the
     * file.
     */
    public static synchronized String buildFileName(Context context, String url, String host, int mediaType, String contentType, String contentDisposition, String title, boolean preferTitle) {
        String filename;

        if (!TextUtils.isEmpty(host) && host.contains("facebook.com")) {
            filename = AppLogger.decodeText("") + System.currentTimeMillis() + FileTypeRegistry.getInstance().getExtension(mediaType);
        } else if (!TextUtils.isEmpty(host) && host.contains("instagram.com")) {
            filename = "instagram_" + System.currentTimeMillis() + FileTypeRegistry.getInstance().getExtension(mediaType);
        } else if (TextUtils.isEmpty(host) || !CoreService.V(context, host)) {
            String fallbackFileName;

            // With preferTitle the title wins. Without it the URL-derived name wins, and the title
            // is used only as a fallback or a prefix.
            if (preferTitle) {
                if (!TextUtils.isEmpty(title)) {
                    fallbackFileName = title + FileTypeRegistry.getInstance().getExtension(mediaType);
                } else {
                    fallbackFileName = guessFileName(url, contentType, contentDisposition);
                    if (TextUtils.isEmpty(fallbackFileName)) {
                        fallbackFileName = com.liulishuo.filedownloader.util.FileDownloadUtils.generateFileName(url) + FileTypeRegistry.getInstance().getExtension(mediaType);
                    }
                }
                filename = sanitizeFileName(fallbackFileName);
            } else {
                fallbackFileName = guessFileName(url, contentType, contentDisposition);
                if (TextUtils.isEmpty(fallbackFileName)) {
                    filename = TextUtils.isEmpty(title) ? com.liulishuo.filedownloader.util.FileDownloadUtils.generateFileName(url) : sanitizeFileName(title);
                    filename = filename + FileTypeRegistry.getInstance().getExtension(mediaType);
                } else if (!TextUtils.isEmpty(title) && fallbackFileName.length() < 10) {
                    filename = sanitizeFileName(title) + "_" + fallbackFileName;
                } else {
                    filename = sanitizeFileName(fallbackFileName);
                }
            }
        } else {
            filename = AppLogger.decodeText("") + System.currentTimeMillis() + FileTypeRegistry.getInstance().getExtension(mediaType);
        }

        int fileNameLength = filename.length();

        // Names over 50 characters keep their first 20 and last 10 characters around "...", giving
        // 33 characters. The last 10 characters usually still hold the extension.
        if (fileNameLength > 50) {
            String path0 = filename.substring(0, 20);
            String path1 = filename.substring(fileNameLength - 10, fileNameLength);
            filename = path0 + "..." + path1;
        }

        // A shortened name always passes this check, since "..." contains a dot.
        if (!filename.contains(".")) filename += FileTypeRegistry.getInstance().getExtension(mediaType);

        File savedFile = new File(FileStorage.getDownloadDir(context), filename);
        File verifyFile = new File(com.liulishuo.filedownloader.util.FileDownloadUtils.getTempPath(savedFile.getAbsolutePath()));

        // Base name and extension are split at the last dot, so "clip.mp4" becomes "clip" and
        // ".mp4" for the numbered retries.
        String extension = savedFile.getName().substring(savedFile.getName().lastIndexOf("."), savedFile.getName().length());
        String fileName0 = savedFile.getName().substring(0, savedFile.getName().lastIndexOf("."));

        boolean alreadyExists = true;
        int i = 1;

        // If the first name is free, the loop is skipped and that name is returned as is.
        // Otherwise numbers count up from 1: when "clip.mp4" and "clip_1.mp4" are taken, the
        // result is "clip_2.mp4". A name counts as taken if the file, its temporary download path
        // or either download manager already has it.
        while (savedFile.exists() || verifyFile.exists()
                || DownloadManager.getInstance().containsFilename(savedFile.getName())
                || app.media.DownloadManager.getInstance().isFilenameTaken(context, savedFile.getName())) {
            savedFile = new File(FileStorage.getDownloadDir(context), fileName0 + "_" + i + extension);
            verifyFile = new File(com.liulishuo.filedownloader.util.FileDownloadUtils.getTempPath(savedFile.getAbsolutePath()));
            i++;

            if (!savedFile.exists() && !verifyFile.exists()
                    && !DownloadManager.getInstance().containsFilename(savedFile.getName())
                    && !app.media.DownloadManager.getInstance().isFilenameTaken(context, savedFile.getName())) {
                alreadyExists = false;
            }

            if (!alreadyExists) {
                filename = savedFile.getName();
                break;
            }
        }

        return filename;
    }

    /**
     * Asks URLUtil for a name. When a content type is given and the dot comes after the second
     * character, it keeps the extension if that already maps to the type, or swaps in the type's
     * extension. For example, "video.bin" with "video/mp4" becomes "video.mp4" when MimeTypeMap
     * knows that type; an unknown type leaves the name unchanged.
     */
    public static String guessFileName(String url, String contentType, String contentDisposition) {
        String suggestedFileName = URLUtil.guessFileName(url, contentDisposition, contentType);
        int i = suggestedFileName.lastIndexOf('.');

        // Prefer an extension that matches the given content type
        if (contentType != null && !contentType.isEmpty() && i > 1 && i < suggestedFileName.length()) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String baseName = suggestedFileName.substring(0, i);
            String ext = suggestedFileName.substring(i+1);
            String ext1 = mimeTypeMap.getMimeTypeFromExtension(ext);
            if (contentType.equals(ext1)) {
                return baseName + "." + ext;
            }
            String ext2 = mimeTypeMap.getExtensionFromMimeType(contentType);
            if (ext2 != null && !ext2.equals(ext)) {
                return baseName + "." + ext2;
            }
        }

        return suggestedFileName;
    }

    /**
     * Passing true clears FLAG_FULLSCREEN and false sets it. Only the clearing path catches
     * exceptions.
     */
    public static void setFullscreen(Activity ctx, boolean exitFullscreen) {
        if (exitFullscreen) {
            try {
                WindowManager.LayoutParams attrs = ctx.getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ctx.getWindow().setAttributes(attrs);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            WindowManager.LayoutParams attrs = ctx.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ctx.getWindow().setAttributes(attrs);
        }
    }

    /**
     * Sends the download's file as a content Uri built with the given provider authority, plus its
     * title and URL as text, through a chooser titled with title. FLAG_ACTIVITY_NEW_TASK lets the
     * chooser start from a non-activity context. Any failure is printed and nothing is shown.
     */
    public static void shareDownload(Context context, DownloadTask info, String authority, String title) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String mimeType;
            // The MIME type is picked by media type: 1 and 2 share a case, and unknown types use
            // the default.
            switch (info.mediaType) {
                case 0:
                    mimeType = "";
                    break;
                case 1:
                case 2:
                    mimeType = "";
                    break;
                case 3:
                    mimeType = "";
                    break;
                case 4:
                    mimeType = "";
                    break;
                case 5:
                    mimeType = "";
                    break;
                default:
                    mimeType = "";
                    break;
            }

            intent.setType(AppLogger.decodeText(mimeType));
            intent.putExtra(AppLogger.decodeText(""), FormatUtils.getContentUri(context, info.getFile(context), authority));
            intent.putExtra(Intent.EXTRA_TEXT, info.getTitle() + "\n\n" + info.getUrl());
            context.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces characters that are unsafe or awkward in file names with '-', and apostrophes with
     * '_'. Example: "a/b c?.mp4" becomes "a-b-c-.mp4".
     */
    public static String sanitizeFileName(String fileName) {
        fileName = fileName.replace("?", "-");
        fileName = fileName.replace("*", "-");
        fileName = fileName.replace("$", "-");
        fileName = fileName.replace("&", "-");
        fileName = fileName.replace(AppLogger.decodeText(""), "");
        fileName = fileName.replace("/", "-");
        fileName = fileName.replace(":", "-");
        fileName = fileName.replace(" ", "-");
        fileName = fileName.replace("<", "-");
        fileName = fileName.replace(">", "-");
        fileName = fileName.replace("|", "-");
        fileName = fileName.replace("'", "_");
        fileName = fileName.replace("#", "-");
        return fileName;
    }
}
