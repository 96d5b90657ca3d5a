/*
 * Static helpers for downloaded files and their download records: renaming, deleting, sharing,
 * opening by type, locking, setting as wallpaper and showing image properties, plus the dialogs
 * that drive these actions and the analytics logging around them. The rename and confirm dialogs
 * hand their clicks to listener classes, which lead back to renameFile or a delete action.
 * deleteTask and deleteFile keep the file, the download engine, both queues, the notification and
 * the stored record in step. openFile branches on the numeric task type to pick a player, an image
 * viewer, an installer or a chooser. The settings singleton is shared state that several methods
 * read and save, and the event-logging helpers sample analytics sends against a remote rate.
 */
package analytics;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.bridania.pincode.activity.PinCodeActivity;
import com.bridania.widgit.life.RateFileLife;
import com.google.android.material.textfield.TextInputLayout;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.greenrobot.eventbus.EventBus;

import app.AppLogger;
import app.media.DownloadManager;
import app.model.QueuedTaskHolder;
import app.event.RefreshFolderEvent;
import app.model.StartTimeHolder;
import app.ui.AppUtils;
import app.ui.CommonUtils;
import app.ui.CrashReporter;
import app.ui.DownloadErrorHelper;
import app.ui.FileItem;
import app.ui.FormatUtils;
import app.ui.Logger;
import app.ui.PriorityTaskQueue;
import app.ui.RemoteConfig;
import app.ui.RemoteConfig2;
import app.ui.UserSettings;
import app.media.extract.MediaLinkParser;

import app.download.config.DownloadQueue;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.self.activity.DisplayImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import player.abhishek.xdplayer.activities.PlayerActivity;
import player.model.VideoItem;

import app.util.ToastManager;

@SuppressWarnings("deprecation")
public class DownloadFileUtils {
    public static Notification notification;

    /**
     * Renames the item's file, within its folder, to the sanitized text plus the kept extension.
     * It returns false when the target exists or renameTo fails, and true on success. On a clash
     * it shows the error on the input layout and leaves the dialog open. On success it dismisses
     * the dialog and updates the media store. For files in the configured download folder it also
     * rewrites the matching record's file name. Example: entering 'clip' with extension '.mp4'
     * targets parent/clip.mp4.
     */
    public static boolean renameFile(final TextInputLayout layout, final EditText editText, final Dialog dialog, final FileItem fileItem, final String fileExt, final Context context) {
        String fileName = editText.getText().toString().trim();
        // Trimming and sanitizing happen before the target File is built, so the name checked for
        // a clash is the same name renameTo uses.
        fileName = app.ui.DownloadFileUtils.sanitizeFileName(fileName);
        // The folder and old name are captured now because fileItem.file is replaced after the
        // rename, and the record lookup needs the old name.
        final String deleteFolder = fileItem.file.getParent();
        final String oldFileName = fileItem.file.getName();

        File file = fileItem.file;
        String parentDir = file.getParent();
        File destFile = new File(parentDir, fileName + fileExt);


        // An existing file blocks the rename instead of being overwritten. Leaving the name
        // unchanged also lands here, because the original file itself is the existing target.
        if (destFile.exists()) {
            layout.setErrorEnabled(true);
            layout.setError(context.getString(R.string.already_in_use));
            return false;
        }

        boolean renameSuccess = fileItem.file.renameTo(destFile);
        if (renameSuccess) {
            dialog.dismiss();
            // The old path is removed from the gallery and the new path scanned, so media apps
            // list the renamed file.
            FormatUtils.removeFromGallery(context, fileItem.file.getAbsolutePath());
            FormatUtils.scanFile(context, destFile.getAbsolutePath());
            CommonUtils.showToast(context, context.getString(R.string.rename_success), Toast.LENGTH_SHORT);
            // fileItem.file still holds the old File here; since both files share a parent, this
            // compares the original folder with the configured download folder.
            if (fileItem.file.getParent().equals(UserSettings.getInstance(context).fileDir)) {
                DownloadTask downloadTask = DownloadManager.getInstance().findByFileName(context, oldFileName);
                // The folder check keeps a record with the same file name in another folder from
                // being renamed.
                if (downloadTask != null && downloadTask.folderPath.equals(deleteFolder)) {
                    downloadTask.fileName = destFile.getName();
                    DownloadManager.getInstance().updateTask(context, downloadTask);
                    EventBus.getDefault().post(new RefreshFolderEvent(downloadTask));
                }
            }
            // The item is pointed at the new file before the task posted 300 ms later receives it.
            fileItem.file = destFile;
            new Handler().postDelayed(new PostEventTask(fileItem), 300);
            logEvent(context, "Rename", "success");
        } else {
            CommonUtils.showToast(context, context.getString(R.string.rename_failed), Toast.LENGTH_SHORT);
            logEvent(context, "Rename", "failed");
        }
        return renameSuccess;
    }

    /**
     * Returns a package name for the requestWith setting. It keeps the saved value when that value
     * is set, is not this app's own package and is installed. Otherwise it asks
     * InstalledPackageFinder, then tries the nine remote-config values in shuffled order, then a
     * random app that handles a web VIEW intent. The result is saved, so the next call can take
     * the first branch. An exception in the first lookup or in the browser query returns this
     * app's own package without saving anything.
     */
    public static String resolveSafePackageName(final Context context) {
        String packageName;
        boolean installedStatus = true;
        try {
            String requestWith = UserSettings.getInstance(context).requestWith;
            //检测是否可用,如果不可用,动态设置一个
            if (!TextUtils.isEmpty(requestWith) && !requestWith.equals("downloader.videodownloader.privatebrowser") && FormatUtils.isAppInstalled(context, requestWith)) {
                return requestWith;
            }
            packageName = InstalledPackageFinder.getInstalledPackage(context);
        } catch (Exception e) {
            return "downloader.videodownloader.privatebrowser";
        }

        // An empty finder result marks the name as not found. The own-package placeholder stays
        // only if the later stages find nothing better; an exception in the config stage returns
        // that placeholder.
        if (TextUtils.isEmpty(packageName)) {
            packageName = "downloader.videodownloader.privatebrowser";
            installedStatus = false;
        }
        if (!installedStatus) {
            try {
                List<String> appNameList = new ArrayList<>();

                // Each value is reloaded from config if empty before it is read. An empty value is
                // still added, and isAppInstalled decides whether it matches.
                if (TextUtils.isEmpty(RemoteConfig.productName)) {
                    RemoteConfig.loadConfig(context);
                }
                appNameList.add(RemoteConfig.productName);

                if (TextUtils.isEmpty(RemoteConfig.feedbackUrl)) {
                    RemoteConfig.loadConfig(context);
                }
                appNameList.add(RemoteConfig.feedbackUrl);
                if (TextUtils.isEmpty(RemoteConfig.helpUrl)) {
                    RemoteConfig.loadConfig(context);
                }

                appNameList.add(RemoteConfig.helpUrl);
                if (TextUtils.isEmpty(RemoteConfig.contactUrl)) {
                    RemoteConfig.loadConfig(context);
                }

                appNameList.add(RemoteConfig.contactUrl);
                if (TextUtils.isEmpty(RemoteConfig.logoUrl)) {
                    RemoteConfig.loadConfig(context);
                }

                appNameList.add(RemoteConfig.logoUrl);
                if (TextUtils.isEmpty(RemoteConfig.tosUrl)) {
                    RemoteConfig.loadConfig(context);
                }

                appNameList.add(RemoteConfig.tosUrl);
                if (TextUtils.isEmpty(RemoteConfig.aboutUrl)) {
                    RemoteConfig.loadConfig(context);
                }

                appNameList.add(RemoteConfig.aboutUrl);
                if (TextUtils.isEmpty(RemoteConfig.supportPhone)) {
                    RemoteConfig.loadConfig(context);
                }

                appNameList.add(RemoteConfig.supportPhone);
                if (TextUtils.isEmpty(RemoteConfig.companyName)) {
                    RemoteConfig.loadConfig(context);
                }

                appNameList.add(RemoteConfig.companyName);
                // Shuffling means that when several candidates are installed, which one is picked
                // can differ between calls.
                Collections.shuffle(appNameList);

                for (String appName : appNameList) {
                    if (FormatUtils.isAppInstalled(context, appName)) {
                        packageName = appName;
                        installedStatus = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return packageName;
            }
        }

        if (!installedStatus) {
            try {
                final List<String> browserList = new ArrayList<>();
                // Querying activities for a VIEW of an https URL lists the apps that open web
                // links. This app's own package is left out of the candidates.
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse("https://www.google.com"));
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> launchables = pm.queryIntentActivities(i, 0);
                for (ResolveInfo resolveInfo : launchables) {
                    String appName = resolveInfo.activityInfo.packageName;
                    if (!TextUtils.isEmpty(appName) && !appName.equals("downloader.videodownloader.privatebrowser")) {
                        browserList.add(appName);
                    }
                }

                // If no other handler is found, packageName stays this app's own package and is
                // saved as such.
                if (browserList.size() > 0) {
                    Collections.shuffle(browserList);
                    packageName = browserList.get(0);
                }
            } catch (Exception e) {
                return "downloader.videodownloader.privatebrowser";
            }
        }

        // A failure while saving is ignored; the chosen name is still returned.
        try {
            UserSettings.getInstance(context).requestWith = packageName;
            UserSettings.getInstance(context).saveToPreferences(context);
        } catch (Exception e) {
        }
        return packageName;
    }

    /**
     * Builds the rename dialog with the base name prefilled and the extension held aside, so the
     * user edits only the part before the last dot. Example: 'movie.final.mp4' gives 'movie.final'
     * and '.mp4'. A name whose only dot leads ('.nomedia') or ends it ('file.') leaves both the
     * field and the extension empty. The entered text then becomes the whole new name.
     */
    public static void showRenameDialog(final Context context, final FileItem fileItem) {
        String fileExt = "";
        String fileName = "";
        int extPos = fileItem.file.getName().lastIndexOf('.');
        if (extPos > 0 && extPos + 1 < fileItem.file.getName().length()) {
            fileExt = fileItem.file.getName().substring(extPos);
            fileName = fileItem.file.getName().substring(0, extPos);
        }

        final AlertDialog dialog = new AlertDialog.Builder(context).create();

        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_rename, null);
        final TextInputLayout layout = (TextInputLayout) contentView.findViewById(R.id.textInputLayout);
        final EditText editText = contentView.findViewById(R.id.file_name);
        editText.setText(fileName);
        final TextView tvRename = contentView.findViewById(R.id.tv_rename);
        // The button starts enabled but dimmed. InputChangeWatcher receives the original name and
        // the button, so it can update the button as the text changes.
        tvRename.setEnabled(true);
        tvRename.setAlpha(0.5f);
        editText.addTextChangedListener(new InputChangeWatcher(layout, fileName, tvRename));
        editText.setOnFocusChangeListener(new SoftInputFocusListener(dialog));

        dialog.setOnShowListener(new ShowKeyboardListener(editText));
        dialog.setOnDismissListener(new HideKeyboardOnDismiss(editText));

        // The button and the keyboard's editor action each get an InputSubmitListener with the
        // same arguments renameFile takes, so both lead to one rename path.
        tvRename.setOnClickListener(new InputSubmitListener(layout, editText, dialog, fileItem, fileExt, context));

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new DialogDismissListener2(dialog));

        editText.setOnEditorActionListener(new InputSubmitListener(layout, editText, dialog, fileItem, fileExt, context));

        // An exception here, such as a missing window, is printed and the dialog is not shown.
        try {
            // A transparent background inset by 20 dp leaves a clear margin around the inflated
            // content.
            dialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), AppUtils.dpToPx(20.0F)));
            dialog.setView(contentView);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic two-button confirmation. An empty or null title hides the title view. The positive
     * button shows the given label and passes the dialog and callback to
     * DismissAndCallbackListener, while the negative button only dismisses.
     */
    public static void showConfirmDialog(Context context, String str, String message, String str3, DoneCallback doneCallback) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();

        View dialogView = LayoutInflater.from(context).inflate(R.layout.round_alert_dialog, null);
        TextView title = dialogView.findViewById(R.id.tv_title);

        if (TextUtils.isEmpty(str)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(str);
        }
        TextView tvMsg = dialogView.findViewById(R.id.tv_message);
        tvMsg.setText(message);

        TextView tvDelete = dialogView.findViewById(R.id.tv_positive);
        tvDelete.setText(str3);
        tvDelete.setOnClickListener(new DismissAndCallbackListener(dialog, doneCallback));

        TextView tvCancel = dialogView.findViewById(R.id.tv_negative);
        tvCancel.setOnClickListener(new DialogDismissListener2(dialog));

        try {
            dialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), AppUtils.dpToPx(20.0F)));
            dialog.setView(dialogView);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes a download end to end. deleteFile clears the file and the engine state, then an
     * event carrying the id is posted, the stored record is deleted and TaskRefresher reloads. The
     * file path is taken from the task before its record is deleted.
     */
    public static void deleteTask(Context context, DownloadTask downloadTask) {
        deleteFile(context, downloadTask.getUrl(), downloadTask.getFile(context).getAbsolutePath());
        EventBus.getDefault().post(new StartTimeHolder(downloadTask.id));
        DownloadManager.getInstance().deleteTask(context, downloadTask.id);
        TaskRefresher.getInstance().refresh(context);
    }

    /**
     * The file is removed on its own thread, so this method returns before the file is gone. The
     * id is generated from the url and path and removed from the priority queue, the download
     * queue and the FileDownloader engine. An entry is found only if it was stored under that same
     * id.
     */
    public static void deleteFile(Context context, String url, String filePath) {
        new FileDeleteThread("delete file", filePath, context).start();

        PriorityTaskQueue.getInstance(context).removeTask(context, FileDownloadUtils.generateId(url, filePath));
        DownloadQueue.getInstance(context).removeId(context, FileDownloadUtils.generateId(url, filePath));
        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(url, filePath), filePath);
        try {
            //有一定的延时取消
            new Handler().postDelayed(new NotificationCancelTask(context, url, filePath), 500);
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(context, e);
            e.printStackTrace();
            DownloadNotificationManager.getInstance().cancelNotification(context, FileDownloadUtils.generateId(url, filePath));
        }

        // Per-path failure and speed data and the folder entry are cleared last, all keyed by the
        // file path.
        DownloadErrorHelper.clearFailure(filePath);
        MediaLinkParser.removeSpeedSample(filePath);

        FolderAdapter.removeFolder(filePath);
    }

    /**
     * Sends the file through the system chooser as a stream from this app's content authority,
     * with the file name as text. NEW_TASK lets a non-activity context start it. Any failure is
     * printed and no chooser appears.
     */
    public static void shareFile(Context activity, File file, String mimeType) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, FormatUtils.getContentUri(activity, file, "downloader.videodownloader.privatebrowser"));
            intent.putExtra(Intent.EXTRA_TEXT, file.getName());
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.action_share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 24 and later it offers home or lock screen through two button listeners. On API 23
     * and below it sets the home-screen wallpaper straight from the file, with no dialog.
     */
    public static void showSetWallpaperDialog(final Context context, final File file) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.set_as_wallpaper));
            builder.setMessage(context.getString(R.string.set_wallpaper_hint));
            builder.setPositiveButton(context.getString(R.string.set_as_home_screen), new WallpaperDialogListener(context, file, wm));
            builder.setNegativeButton(context.getString(R.string.set_as_lock_screen), new LockScreenWallpaperClick(context, file, wm));
            final AlertDialog alert = builder.create();

            try {
                // If the rounded background fails it is printed, and the dialog still shows with
                // the default background.
                alert.getWindow().setBackgroundDrawableResource(R.drawable.round_dialog_bg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            alert.show();
            MediaLinkParser.setDialogSize(context, alert);
        } else {
            FileInputStream is = null;
            try {
                logEvent(context, "wallpaper", "home screen");
                is = new FileInputStream(file);
                wm.setStream(is);
                // The stream is closed here on success, and closed quietly again in finally, which
                // also covers the failure path.
                is.close();
                ToastManager.create(context, context.getString(R.string.set_home_screen_success), null, context.getResources().getColor(R.color.toast_finish), Toast.LENGTH_LONG, false, true).show();
                logEvent(context, "wallpaper", "home screen success");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppUtils.closeQuietly(is);
            }

        }
    }

    /**
     * Starts the player with a one-item list built from the file's path and stored duration, with
     * no title and start index 0. It uses the same three extra keys openFile uses for the player.
     * Failures go to the crash reporter.
     */
    public static void playFile(Context context, FileItem fileItem) {
        try {
            ArrayList<VideoItem> videoList = new ArrayList<>();
            VideoItem video = new VideoItem();
            video.title = null;
            video.path = fileItem.path();
            video.duration = fileItem.metadata.duration;
            videoList.add(video);
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("nfm4Tugj", (String) null);
            intent.putParcelableArrayListExtra("hyfaY85R", videoList);
            intent.putExtra("usk31vfX", 0);
            context.startActivity(intent);
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(context, e);
            e.printStackTrace();
        }
    }

    /**
     * Calls logSelectContent directly under the 'PV' type, without the sampling check logEvent
     * applies, and leaves a crash-report breadcrumb with the page name.
     */
    public static void logPageView(Context context, String pageName) {
        CommonUtils.logSelectContent(context, "PV", pageName);
        CrashReporter.getInstance().log(context, "" + pageName);
        Logger.initLogging(context);
    }

    /**
     * Marks the record opened once and saves that, then opens it by type number. Type 2 goes to
     * the player, 3 to the image viewer, 4 to audio (after a promo dialog in some cases), 5 to
     * package install, and 6, 7 and 100 to a plain-text chooser. Any other type is marked opened
     * and nothing else happens.
     */
    public static void openFile(Context context, DownloadTask downloadTask, List<DownloadTask> list) {
        if (!downloadTask.opened) {
            downloadTask.opened = true;
            DownloadManager.getInstance().updateOpened(context, downloadTask);
        }
        switch (downloadTask.type) {
            case 2: {
                ArrayList<VideoItem> resources = new ArrayList<>();
                int index = 0;
                // With no list, only this task is played. With a list, only entries of type 1 or 2
                // are added, and index is this task's position among those entries. Example: types
                // [3, 2, 1, 2] with the last as target give index 2. If the target is absent,
                // index stays 0.
                if (list == null || list.size() == 0) {
                    VideoItem resource = new VideoItem();
                    resource.title = downloadTask.getTitle();
                    resource.path = downloadTask.getFile(context).getAbsolutePath();
                    resource.duration = downloadTask.duration;
                    resource.url = downloadTask.url;
                    resource.downloadUrl = downloadTask.getUrl();
                    resource.size = downloadTask.getSize();
                    resource.watermarkEnabled = RemoteConfig2.isWatermarkEnabled(context);
                    resources.add(resource);
                } else {
                    int pos = 0;
                    for (DownloadTask task : list) {
                        if (task.type == 2 || task.type == 1) {
                            VideoItem resource = new VideoItem();
                            resource.title = task.getTitle();
                            resource.path = task.getFile(context).getAbsolutePath();
                            resource.duration = task.duration;
                            if (task.id == downloadTask.id) {
                                index = pos;
                            }
                            resource.url = task.url;
                            resource.downloadUrl = task.getUrl();
                            resource.size = task.getSize();
                            resource.watermarkEnabled = RemoteConfig2.isWatermarkEnabled(context);
                            resources.add(resource);
                            pos++;
                        }
                    }
                }
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("nfm4Tugj", downloadTask.getTitle());
                intent.putParcelableArrayListExtra("hyfaY85R", resources);
                intent.putExtra("usk31vfX", index);
                context.startActivity(intent);
                // The player and image paths set the rate flag; the audio, package and text paths
                // do not.
                RateFileLife.rateRequested = true;
                return;
            }
            case 3: {
                Intent intent = new Intent(context, DisplayImageActivity.class);
                intent.putExtra("record", downloadTask);
                context.startActivity(intent);
                RateFileLife.rateRequested = true;
                return;
            }
            case 4:
                // The promo dialog appears only if that music player is absent, fewer than three
                // showings have happened and the user type is 0. Each showing increments and saves
                // the counter, so after three showings audio opens directly.
                if (!FormatUtils.isAppInstalled(context, "freemusic.download.musicplayer.mp3player") && UserSettings.getInstance(context).playWithMp3Player < 3 && UserSettings.getInstance(context).premiumUserType == 0) {
                    PromoMusicDialog promoMusicDialog = new PromoMusicDialog();
                    logEvent(context, "promo_music", "show dialog");
                    android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
                    View view = LayoutInflater.from(context).inflate(R.layout.mp3_player, null);
                    view.findViewById(R.id.tv_install).setOnClickListener(promoMusicDialog.new InstallClickListener(context, dialog));
                    view.findViewById(R.id.tv_other).setOnClickListener(promoMusicDialog.new CancelClickListener(context, dialog, downloadTask));
                    dialog.setView(view);
                    dialog.show();
                    UserSettings.getInstance(context).playWithMp3Player += 1;
                    UserSettings.getInstance(context).saveToPreferences(context);

                } else {
                    openAudioFile(context, downloadTask);
                }
                return;
            case 5:
                try {
                    // From API 24 an install intent with a content URI and a read grant is used;
                    // older versions view a file URI with the package MIME type. Error is caught
                    // as well as Exception, so either kind is printed and nothing opens.
                    String filePath = downloadTask.getFile(context).getAbsolutePath();
                    Uri uri = getFileUri(context, new File(filePath));
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    }
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }

                return;
            case 6:
            case 7:
            case 100:
                // setFlags replaces all flags, so on API 24 and later only the read grant is set,
                // and NEW_TASK applies only on older versions.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.setDataAndType(getFileUri(context, downloadTask.getFile(context)), "text/plain");
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));

                } catch (Exception e) {
                    CrashReporter.getInstance().recordException(context, e);
                    e.printStackTrace();
                }

                return;
        }
    }

    public static void openAudioFile(Context context, DownloadTask downloadTask) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(getFileUri(context, downloadTask.getFile(context)), "audio/*");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));

        } catch (Exception e) {
            CrashReporter.getInstance().recordException(context, e);
            e.printStackTrace();
        }
    }

    /**
     * From API 24 this returns a content URI under this app's FileProvider authority, since file
     * URIs passed to other apps are rejected there. Older versions get a plain file URI.
     * getUriForFile throws if the file lies outside the provider's configured paths.
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "downloader.videodownloader.privatebrowser.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Stores the task, posts the queued event, copies the stored id onto the task, then enqueues
     * it with DownloadNotifier and logs an 'add' event. The id is assigned after the event is
     * posted but before enqueue.
     */
    public static void startFastDownload(Context context, DownloadTask downloadTask) {
        long id = DownloadManager.getInstance().insertTask(context, downloadTask);
        EventBus.getDefault().post(new QueuedTaskHolder(downloadTask));
        downloadTask.id = id;
        DownloadNotifier.getInstance().enqueue(context, downloadTask);
        logDownloadEvent(context, downloadTask, 0);
        // Types 1 and 2 log as video, 4 as audio, and 0 and 3 as image; all others log as other.
        // Each event carries the base URL of the task's url.
        if (downloadTask.type == 1 || downloadTask.type == 2) {
            logEvent(context, "goto download queue video", AppUtils.getBaseUrl(downloadTask.url));
            String host = AppUtils.getBaseUrl(downloadTask.url);
        } else if (downloadTask.type == 4) {
            logEvent(context, "goto download queue audio", AppUtils.getBaseUrl(downloadTask.url));
        } else if (downloadTask.type == 0 || downloadTask.type == 3) {
            logEvent(context, "goto download queue image", AppUtils.getBaseUrl(downloadTask.url));
        } else {
            logEvent(context, "goto download queue other", AppUtils.getBaseUrl(downloadTask.url));
        }

        // Fast downloads also log their size, formatted for display.
        if (downloadTask.fastDownload) {
            logEvent(context, "fast download file size", FormatUtils.formatFileSize(context, downloadTask.getSize()));
        }

        // The extra analytics event is sent only when the url contains the remote app name; the
        // queue event below is sent on every call.
        String[] params;
        if (downloadTask.url.contains(RemoteConfig.getAppName(context))) {
            params = new String[1];
            CommonUtils.sendAnalyticsEvent(context, AppLogger.text(""), params, params);
        }
        params = new String[1];
        CommonUtils.sendAnalyticsEvent(context, "goto_download_queue", params, params);
    }

    /**
     * Shows the start-download toast with its icon and color. When centerGravity is true, it is
     * moved to the top center.
     */
    public static void showStartDownloadToast(Context context, boolean centerGravity) {
        String content = context.getString(R.string.start_fast_download);
        Toast toast = ToastManager.create(context, content, context.getDrawable(R.mipmap.toast_start_download), context.getResources().getColor(R.color.start_download_toast), Toast.LENGTH_LONG, true, true);
        if (centerGravity) {
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        toast.show();
    }

    /**
     * Sends the keys and values as one 'CoreEvent' only when a random draw from 0 to 100 falls
     * under the remote sample rate; a rate of 25 sends about one call in four. Logging setup runs
     * whether or not the event was sent.
     */
    public static void logEventWithParams(Context context, String[] keys, String[] values) {
        try {
            // A null context or an empty key or value array skips everything. A null array throws
            // inside the try and is printed.
            if (context != null && keys.length != 0 && values.length != 0) {
                if (Math.random() * 100.0 < RemoteConfig2.getGaSampleRate(context)) {
                    CommonUtils.sendAnalyticsEvent(context, "CoreEvent", keys, values);
                }
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    String value = values[i];
                }
                Logger.initLogging(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enqueues every stored task whose engine status, looked up by url and file path, is not
     * paused, completed, error or invalid. Queued tasks are resumed with the handler only when the
     * context is PrivateMainActivity. A null context does nothing.
     */
    public static void refreshTasks(Context context, Handler ui) {
        if (context != null) {
            ArrayList<DownloadTask> records = DownloadManager.getInstance().getAllTasks(context);
            for (DownloadTask record : records) {
                byte status = FileDownloader.getImpl().getStatus(record.getUrl(), record.getFile(context).getAbsolutePath());
                if (status != FileDownloadStatus.paused && status != FileDownloadStatus.completed
                        && status != FileDownloadStatus.error && status != FileDownloadStatus.INVALID_STATUS) {
                    DownloadNotifier.getInstance().enqueue(context, record);
                }
            }
            if (context instanceof PrivateMainActivity) {
                CommonUtils.resumeQueuedTasks(context, records, ui);
            }
        }
    }

    /**
     * Without a PIN, this opens PinCodeActivity for result with the file's name, folder and a type
     * (2 when size is 3, otherwise 3). With a PIN, it shows a progress message and runs RecordTask
     * on a background thread. Either way, the first use sets clickPrivate, saves it and rebuilds
     * the options menu.
     */
    public static void lockFile(Activity activity, FileItem fileItem) {
        if (TextUtils.isEmpty(UserSettings.getInstance(activity).pinCode)) {
            Intent intent = new Intent(activity, PinCodeActivity.class);
            intent.putExtra("lockVideo", true);
            intent.putExtra("recordId", 0);
            intent.putExtra("fileName", fileItem.file.getName());
            intent.putExtra("fileDir", fileItem.file.getParent());
            intent.putExtra("fileType", fileItem.size == 3 ? 2 : 3);
            // Request code 1008 identifies this result when it returns to the activity.
            activity.startActivityForResult(intent, 1008);
        } else {
            CommonUtils.showProgressMessage(activity, activity.getString(R.string.lock).toLowerCase() + "...", false);
            (new Thread(new RecordTask(activity, fileItem), "finished adapter lock file")).start();
        }

        if (!UserSettings.getInstance(activity).clickPrivate) {
            UserSettings.getInstance(activity).clickPrivate = true;
            UserSettings.getInstance(activity).saveToPreferences(activity);
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Reads the EXIF date, height, width, ISO and model, falling back to the item's stored date
     * and size when a tag is missing. It shows these with the file length in a dialog. Any
     * failure, such as an unreadable file, is printed and no dialog appears.
     */
    public static void showImageProperties(final Context context, FileItem fileItem) {

        try {
            ExifInterface exifInterface = new ExifInterface(fileItem.file.getAbsolutePath());
            String timeStr = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (TextUtils.isEmpty(timeStr)) {
                try {
                    // The fallback uses the EXIF date layout so both sources look alike. dateAdded
                    // is in seconds, hence the factor: 1,600,000,000 becomes 1,600,000,000,000 ms.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                    timeStr = simpleDateFormat.format(new Date(fileItem.metadata.dateAdded * 1000L));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            // A missing tag reads as the default 0, which triggers the fallback; the stored value
            // may itself be 0.
            if (height == 0) {
                height = fileItem.metadata.height;
            }
            int width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            if (width == 0) {
                width = fileItem.metadata.width;
            }
            String iso = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            String model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            AlertDialog dialog = new AlertDialog.Builder(context).create();

            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_image_property, null);
            TextView photoTime = contentView.findViewById(R.id.tv_time);
            photoTime.setText(timeStr);
            TextView photoResolution = contentView.findViewById(R.id.tv_resolution);
            // %S upper-cases the height text, which leaves digits unchanged, so a 1920 by 1080
            // image shows '1920 X 1080'.
            photoResolution.setText(String.format("%s X %S", width, height));
            TextView photoIso = contentView.findViewById(R.id.tv_iso);
            photoIso.setText(iso);
            TextView photoDevice = contentView.findViewById(R.id.tv_model);
            photoDevice.setText(model);
            TextView photoSize = contentView.findViewById(R.id.tv_size);
            photoSize.setText(Formatter.formatFileSize(context, fileItem.file.length()));
            contentView.findViewById(R.id.tv_ok).setOnClickListener(new DialogDismissListener2(dialog));
            // mirror the label alignment for right-to-left locales
            try {
                Locale locale = Locale.getDefault();
                if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
                    TextView tvIso = contentView.findViewById(R.id.tv_iso_text);
                    tvIso.setGravity(Gravity.START);
                    photoResolution.setGravity(Gravity.END);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), AppUtils.dpToPx(20.0F)));
            dialog.setView(contentView);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the locale's language code, adding the country for Chinese and for Spanish in
     * Mexico, as in 'zh_TW' or 'es_MX'; other Spanish stays 'es'. A Chinese locale with no country
     * gives 'zh_'. Any exception yields 'en'.
     */
    public static String getLanguageCode(Context context) {
        try {
            String languageCode = context.getResources().getConfiguration().locale.getLanguage();
            //zh, es_MX 单独处理
            if (languageCode.equals("zh") || (languageCode.equals("es") && context.getResources().getConfiguration().locale.getCountry().equals("MX"))) {
                return languageCode + "_" + context.getResources().getConfiguration().locale.getCountry();
            }
            return languageCode;
        } catch (Exception e) {
            e.printStackTrace();
            return "en";
        }
    }

    /**
     * Returns at once for a null context or task. Otherwise it tries the boolean CoreService calls
     * on the task url in a fixed order and logs one event, suffixed by getActionSuffix(type), for
     * the first that returns true. loadSiteConfig runs only when none of the first fifteen match,
     * before the second group of twelve is tried. If nothing matches, nothing is logged.
     */
    public static void logDownloadEvent(Context context, DownloadTask downloadTask, int type) {

        if (context == null || downloadTask == null) {
            return;
        }

        if (CoreService.L(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else if (CoreService.o(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else if (CoreService.l(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else if (CoreService.z(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else if (CoreService.g(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else if (CoreService.y(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else if (CoreService.U(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else if (CoreService.S(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else if (CoreService.K(context, downloadTask.url)) {
            // This branch's event name and label prefix are literal, unlike the other branches.
            logEvent(context, "downDaily", "downDaily_" + getActionSuffix(type));
        } else if (CoreService.i(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else if (CoreService.x(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else if (CoreService.I(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else if (CoreService.J(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else if (CoreService.Q(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else if (CoreService.r(context, downloadTask.url)) {
            logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
        } else {
            CoreService.loadSiteConfig(context, downloadTask.url);
            if (CoreService.N(context, downloadTask.url)) {
                logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
            } else if (CoreService.k(context, downloadTask.url)) {
                logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
            } else if (CoreService.M(context, downloadTask.url)) {
                logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
            } else if (CoreService.H(context, downloadTask.url)) {
                logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
            } else if (CoreService.R(context, downloadTask.url)) {
                logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
            } else if (CoreService.h(context, downloadTask.url)) {
                logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
            } else if (CoreService.u(context, downloadTask.url)) {
                logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
            } else if (CoreService.s(context, downloadTask.url)) {
                logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
            } else if (CoreService.t(context, downloadTask.url)) {
                logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
            } else if (CoreService.V(context, downloadTask.url)) {
                logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
            } else if (CoreService.n(context, downloadTask.url)) {
                logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
            } else if (CoreService.p(context, downloadTask.url)) {
                logEvent(context, AppLogger.text(""), AppLogger.text("") + getActionSuffix(type));
            }
        }
    }

    /**
     * Only the analytics send is sampled against the remote rate; with a rate of 10, about one
     * call in ten reaches logSelectContent. Logging setup and the crash-report breadcrumb
     * 'appName...desc' run on every call.
     */
    public static void logEvent(Context context, String appName, String desc) {
        if (new Random().nextDouble() * 100 < RemoteConfig2.getGaSampleRate(context)) {
            CommonUtils.logSelectContent(context, appName, desc);
        }
        Logger.initLogging(context);
        CrashReporter.getInstance().log(context, appName + "..." + desc);
    }

    /**
     * URLs are cut into chunks so each fits one parameter value. The origin gives the domain and
     * its first two chunks, and the download url gives three chunks. logFailedDownloadRetry and
     * logDownloadInfo build the same seven parameters.
     */
    public static void logFailedDownload(Context context, String origin, String url) {
        logEventWithParams(context, new String[]{"failedType", "domain",
                "fatherUrl1", "fatherUrl2", "downloadUrl1", "downloadUrl2",
                "downloadUrl3"},
                new String[]{AppLogger.text(""), AppUtils.getBaseUrl(origin),
                        getUrlHead(origin), getUrlMiddle(origin), getUrlHead(url),
                        getUrlMiddle(url), getUrlTail(url)});
    }

    public static void logFailedDownloadRetry(Context context, String origin, String url) {
        logEventWithParams(context, new String[]{"failedType", "domain",
                "fatherUrl1", "fatherUrl2", "downloadUrl1", "downloadUrl2",
                "downloadUrl3"},
                new String[]{AppLogger.text(""), AppUtils.getBaseUrl(origin),
                        getUrlHead(origin), getUrlMiddle(origin), getUrlHead(url),
                        getUrlMiddle(url), getUrlTail(url)});
    }

    /**
     * Type 0 returns 'add'; every other value is passed through AppLogger.text.
     */
    public static String getActionSuffix(int i) {
        if (i == 0) {
            return "add";
        }
        return AppLogger.text(i == 1 ? "" : i != 2 ? "" : "");
    }

    /**
     * Returns a string shorter than 100 whole, and otherwise its first 99 characters, so index 99
     * starts the middle chunk. Null or empty gives ''.
     */
    public static String getUrlHead(String str) {
        try {

            if (TextUtils.isEmpty(str)) {
                return "";
            } else {
                return str.length() < 100 ? str : str.substring(0, 99);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * For strings of length 100 or more, returns the characters from index 99 up to index 197 at
     * most. Example: length 150 gives indexes 99 to 149, and length 250 gives 99 to 197. Shorter
     * strings give ''.
     */
    public static String getUrlMiddle(String str) {
        try {
            if (TextUtils.isEmpty(str) || str.length() < 100) {
                return "";
            } else if (str.length() > 198) {
                return str.substring(99, 198);
            } else {
                return str.substring(99);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * For strings of length 199 or more, returns index 198 up to index 295 at most, so head,
     * middle and tail cover the first 296 characters without gaps. Anything beyond is dropped, and
     * shorter strings give ''.
     */
    public static String getUrlTail(String str) {
        try {
            if (TextUtils.isEmpty(str) || str.length() < 199) {
                return "";
            } else if (str.length() > 296) {
                return str.substring(198, 296);
            } else {
                return str.substring(198);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens at once when requestStoragePermission returns true. Otherwise nothing opens here, and
     * ActionTask, built with the same arguments, is what the helper received.
     */
    public static void openWithPermissionCheck(Activity activity, DownloadTask downloadTask, List<DownloadTask> list) {
        if (AppUtils.requestStoragePermission(activity, new ActionTask(activity, downloadTask, list))) {
            openFile(activity, downloadTask, list);
        }
    }

    /**
     * REORDER_TO_FRONT brings an existing main activity forward instead of stacking a new one.
     * EventPostTask with the url is posted 800 ms later. If the Handler cannot be made, the
     * failure is recorded and no event is posted.
     */
    public static void openMainActivity(Context context, String url) {
        Intent intent = new Intent(context, PrivateMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        try {
            new Handler().postDelayed(new EventPostTask(url), 800);
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(context, e);
            e.printStackTrace();
        }
    }

    /**
     * Same seven-parameter layout as logFailedDownload, with pageUrl in the origin slots.
     */
    public static void logDownloadInfo(Context context, String pageUrl, String downloadUrl) {
        logEventWithParams(context, new String[]{"failedType", "domain", "fatherUrl1",
                "fatherUrl2", "downloadUrl1", "downloadUrl2", "downloadUrl3"},
                new String[]{AppLogger.text(""), AppUtils.getBaseUrl(pageUrl), getUrlHead(pageUrl),
                        getUrlMiddle(pageUrl), getUrlHead(downloadUrl), getUrlMiddle(downloadUrl), getUrlTail(downloadUrl)});
    }

    /**
     * Extends that layout with three more keys holding the head, middle and tail of
     * contentDisposition, giving ten keys and ten values in matching order.
     */
    public static void logDownloadWithParams(Context context, String origin, String url, String contentDisposition) {
        logEventWithParams(context, new String[]{"failedType", "domain", "fatherUrl1",
                "fatherUrl2", "downloadUrl1", "downloadUrl2", "downloadUrl3",
                AppLogger.text(""), AppLogger.text(""), AppLogger.text("")},
                new String[]{AppLogger.text(""), AppUtils.getBaseUrl(origin),
                        getUrlHead(origin), getUrlMiddle(origin), getUrlHead(url), getUrlMiddle(url),
                        getUrlTail(url), getUrlHead(contentDisposition), getUrlMiddle(contentDisposition),
                        getUrlTail(contentDisposition)});
    }

    /**
     * Same ten-parameter layout as logDownloadWithParams, with part1 in the last three slots.
     */
    public static void logDownloadWithThreeUrls(Context context, String origin, String url, String part1) {
        logEventWithParams(context, new String[]{"failedType", "domain", "fatherUrl1",
                "fatherUrl2", "downloadUrl1", "downloadUrl2", "downloadUrl3",
                AppLogger.text(""), AppLogger.text(""), AppLogger.text("")},
                new String[]{AppLogger.text(""), AppUtils.getBaseUrl(origin),
                        getUrlHead(origin), getUrlMiddle(origin), getUrlHead(url), getUrlMiddle(url),
                        getUrlTail(url), getUrlHead(part1), getUrlMiddle(part1), getUrlTail(part1)});
    }

    /**
     * Shows the confirmation with an empty title, so the title view is hidden. DeleteFileAction,
     * carrying the item, context and callback, is handed over as the positive button's callback.
     */
    public static void confirmDelete(Context context, FileItem fileItem, FinishCallback finishCallback) {
        showConfirmDialog(context, "", context.getString(R.string.delete_tip),
                context.getString(R.string.delete), new DeleteFileAction(fileItem, context, finishCallback));

    }
}
