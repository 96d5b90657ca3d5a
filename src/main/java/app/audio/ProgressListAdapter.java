/*
 * Drives a ListView of download tasks that mixes section header rows (fileType 1001 and 1002),
 * finished rows (status 2) and in-progress rows whose byte counts and state come from
 * FileDownloader. getView binds each row through a ViewHolder kept as the row's tag and attaches
 * fresh listener objects that capture the task. Those listeners toggle selection through the
 * owning fragment, open, resume or pause downloads, or open a bottom action sheet whose
 * SheetActionListener dispatches share, rename, delete, lock and other actions. Live updates go
 * through refreshProgress and refreshSize, which find the visible row by file path and reuse
 * updateProgressView. The items list, the single actionSheet, both caches and the static
 * lastFileType are shared across all of these paths.
 */
package app.audio;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bridania.pincode.activity.PinCodeActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import app.AppLogger;
import app.ads.util.AdHelper;
import app.media.AudioInfo;
import app.media.DownloadManager;
import app.model.DownloadInfo;
import app.ui.AppUtils;
import app.ui.ButtonToggleWatcher;
import app.ui.CloseClickListener;
import app.ui.CommonUtils;
import app.ui.ConsentLinkClickListener;
import app.ui.CrashReporter;
import app.ui.DismissOnClickListener2;
import app.ui.DownloadErrorHelper;
import app.ui.EditorActionListener;
import app.ui.FileStorage;
import app.ui.FocusOnShowListener;
import app.ui.InputClickListener;
import app.ui.KeyboardHideListener;
import app.ui.Logger;
import app.ui.PackageIconLoader;
import app.ui.FormatUtils;
import app.ui.RemoteConfig2;
import app.ui.SettingsHelper;
import app.ui.SoftInputFocusListener;
import app.ui.TaskCallback;
import app.ui.UserSettings;
import analytics.DoneCallback;
import analytics.DownloadFileUtils;
import analytics.DownloadNotifier;
import analytics.DownloadTask;
import app.media.extract.MediaLinkParser;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.activity.PrivateSettingActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class ProgressListAdapter extends BaseAdapter {
    /**
     * Context for inflation, string and color lookups, library calls and dialogs; every listener
     * below reaches it through the enclosing adapter.
     */
    public Activity activity;
    /**
     * Backing list stored by reference, so the caller and this adapter share it; handleMissingFile
     * removes from it, and list positions here are the positions used by getView and
     * refreshProgress.
     */
    public ArrayList<DownloadTask> items;
    /**
     * At most one action sheet is kept: BottomSheetOpener cancels any showing sheet before
     * replacing it, and SheetActionListener dismisses it after handling a tap.
     */
    public BottomSheetDialog actionSheet;
    /**
     * Chooses which progress bar moves on a non-forced refresh and adds the jitter to the "+"
     * speed label.
     */
    public Random random = new Random();
    /**
     * Package icons keyed by file path; weak references let the drawables be reclaimed, after
     * which getView starts a new PackageIconLoader, which is handed this same map.
     */
    public HashMap<String, WeakReference<Drawable>> thumbCache = new HashMap<>();
    /**
     * Audio details keyed by file path, consulted only when binding finished audio rows.
     */
    public HashMap<String, AudioInfo> audioInfoCache = new HashMap<>();
    /**
     * Owning fragment, assigned after construction; while it is null the more button stays hidden
     * and the click listeners skip every selection update.
     */
    public DownloadsFragment fragment;

    /**
     * Only the activity and list are set here; fragment must be assigned separately for selection
     * mode and the action sheet button to work.
     */
    public ProgressListAdapter(Activity activity, ArrayList<DownloadTask> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts header rows too, since they live in the same list as real tasks.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay attached to a task when the list is
        // reordered or shrinks.
        return position;
    }

    /**
     * Static, so it is shared by every adapter instance; SheetActionListener writes the task's
     * file type here when rename or delete is chosen.
     */
    public static int lastFileType = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only when it carries a holder tag; anything else is inflated
        // fresh and tagged, which refreshProgress later depends on.
        if (convertView == null || (convertView.getTag() == null)) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_progress_file, null);
            holder = new ViewHolder(this);
            holder.typeLayout = convertView.findViewById(R.id.type_layout);
            holder.typeTitle = convertView.findViewById(R.id.type_title);
            holder.numberText = convertView.findViewById(R.id.type_number);
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            holder.iconLayout = convertView.findViewById(R.id.icon_layout);
            holder.thumb = convertView.findViewById(R.id.thumb);
            holder.flagIcon = convertView.findViewById(R.id.flag);
            holder.fileNameText = convertView.findViewById(R.id.file_name);
            holder.speedBarView = convertView.findViewById(R.id.speed_progress_bar);
            holder.speedBar1 = convertView.findViewById(R.id.speed_progress_bar1);
            holder.speedBar2 = convertView.findViewById(R.id.speed_progress_bar2);
            holder.speedBar3 = convertView.findViewById(R.id.speed_progress_bar3);
            holder.fileTypeIcon = convertView.findViewById(R.id.iv_file_type);
            holder.sizeText = convertView.findViewById(R.id.size);
            holder.speedLayout = convertView.findViewById(R.id.speed_layout);
            holder.speedText = convertView.findViewById(R.id.speed);
            holder.speedAddedText = convertView.findViewById(R.id.speed_added);
            holder.pauseIcon = convertView.findViewById(R.id.iv_pause);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            holder.moreButton = convertView.findViewById(R.id.action_more);
            holder.haveText = convertView.findViewById(R.id.have_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind so the thumbnail is clipped to the icon layout's outline whether the
        // view is new or recycled.
        holder.iconLayout.setClipToOutline(true);

        final DownloadTask task = items.get(position);
        // Both the item and header sections are hidden first so a recycled view never shows what
        // its previous row type left visible.
        holder.itemLayout.setVisibility(View.GONE);
        holder.typeLayout.setVisibility(View.GONE);
        // Header rows show a title and a count and return before any listeners are bound; both
        // header kinds display the same countTasks value.
        if (task.fileType == 1001) {
            holder.typeLayout.setVisibility(View.VISIBLE);
            holder.typeTitle.setText(activity.getString(R.string.downloading_text));
            holder.numberText.setText(DownloadManager.getInstance().countTasks(activity) + "");
            return convertView;
        } else if (task.fileType == 1002) {
            holder.typeLayout.setVisibility(View.VISIBLE);
            holder.typeTitle.setText(R.string.completed);
            holder.numberText.setText(DownloadManager.getInstance().countTasks(activity) + "");
            return convertView;
        }
        holder.itemLayout.setVisibility(View.VISIBLE);
        // The plain title is used when there is no HTML title or when CoreService.K returns true
        // for the page URL; otherwise the HTML title is parsed.
        if (TextUtils.isEmpty(task.getTitleHtml()) || CoreService.K(activity, task.url)) {
            holder.fileNameText.setText(task.getTitle());
        } else {
            // If parsing throws an Exception or an Error, the raw markup string is shown instead
            // of leaving the name blank.
            try {
                holder.fileNameText.setText(Html.fromHtml(task.getTitleHtml()));
            } catch (Exception e) {
                e.printStackTrace();
                holder.fileNameText.setText(task.getTitleHtml());
            } catch (Error e) {
                e.printStackTrace();
                holder.fileNameText.setText(task.getTitleHtml());
            }
        }
        // Hidden by default; each file-type case reveals it only when it actually loads or sets an
        // image.
        holder.thumb.setVisibility(View.INVISIBLE);
        int downloadTaskType = task.fileType;
        // Finished-download branch: the speed label is reused for the creation date and the file
        // type icon is shown instead of progress bars and the pause icon.
        if (task.status == 2) {
            holder.fileNameText.setMaxLines(2);
            holder.pauseIcon.setVisibility(View.GONE);
            holder.speedBarView.setVisibility(View.GONE);
            holder.speedLayout.setVisibility(View.GONE);
            // The "have" label stays visible until ItemClickListener marks the task viewed and
            // saves it.
            holder.haveText.setVisibility(task.viewed ? View.GONE : View.VISIBLE);
            // When no total size was recorded, it is taken from the file on disk and stored on the
            // task, so later binds skip this disk check; if neither is known the size label is
            // hidden.
            if (task.getTotalSize() <= 0 && task.getFile(activity).exists()) {
                task.setTotalSize(task.getFile(activity).length());
            }
            if (task.getTotalSize() <= 0) {
                holder.sizeText.setVisibility(View.GONE);
            } else {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(Formatter.formatFileSize(activity, task.getTotalSize()));
            }
            holder.fileTypeIcon.setVisibility(View.VISIBLE);
            holder.speedText.setTextColor(activity.getResources().getColor(R.color.sub_title_color));
            holder.speedText.setText(formatDate(task.createdTime));
            com.bumptech.glide.DrawableTypeRequest request;
            // Picks the icons by file type (2 movie, 3 image, 4 audio, 5 android package, 6
            // archive, 7 document, anything else help) and the thumbnail source for types that
            // have one.
            switch (downloadTaskType) {
                case 2:
                    holder.flagIcon.setImageResource(R.drawable.common_movie_24dp);
                    holder.fileTypeIcon.setImageResource(R.drawable.ic_movie_black_24dp);
                    // Video rows prefer the remote thumbUrl and otherwise load the local file;
                    // transparent placeholder and error drawables leave nothing visible when no
                    // image can be had, and dontAnimate skips Glide's fade on recycled rows.
                    if (!TextUtils.isEmpty(task.thumbUrl)) {
                        holder.thumb.setVisibility(View.VISIBLE);
                        request = com.bumptech.glide.Glide.with(activity).load(task.thumbUrl);
                        request.placeholder(R.color.transparent);
                        request.error(R.color.transparent);
                        request.dontAnimate();
                        request.into(holder.thumb);
                    } else if (task.getFile(activity).exists()) {
                        holder.thumb.setVisibility(View.VISIBLE);
                        request = com.bumptech.glide.Glide.with(activity).load(task.getFile(activity));
                        request.placeholder(R.color.transparent);
                        request.error(R.color.transparent);
                        request.dontAnimate();
                        request.into(holder.thumb);
                    }
                    break;
                case 3:
                    holder.flagIcon.setImageResource(R.drawable.ic_image_black_24dp);
                    holder.fileTypeIcon.setImageResource(R.drawable.ic_image_black_24dp);
                    holder.thumb.setVisibility(View.VISIBLE);
                    // Image rows always show the thumb: from the source URL when the file is not
                    // on disk, otherwise from the file itself.
                    if (!task.getFile(activity).exists()) {
                        request = com.bumptech.glide.Glide.with(activity).from(String.class);
                        request.load(task.getSourceUrl());
                        request.placeholder(R.color.transparent);
                        request.error(R.color.transparent);
                    } else {
                        request = com.bumptech.glide.Glide.with(activity).load(task.getFile(activity));
                        request.placeholder(R.color.transparent);
                        request.error(R.color.transparent);
                    }
                    request.dontAnimate();
                    request.into(holder.thumb);
                    break;
                case 4:
                    holder.flagIcon.setImageResource(R.drawable.ic_audiotrack_black_24dp);
                    holder.fileTypeIcon.setImageResource(R.drawable.ic_audiotrack_black_24dp);
                    AudioInfo info = audioInfoCache.get(task.getFilePath(activity));
                    if (info != null) {
                        if (!TextUtils.isEmpty("")) {
                            holder.fileNameText.setText("");
                        }
                        holder.thumb.setVisibility(View.VISIBLE);
                        Uri sArtworkUri = Uri.parse(AppLogger.decode(""));
                        Uri uri = ContentUris.withAppendedId(sArtworkUri, 0L);
                        request = com.bumptech.glide.Glide.with(activity).from(Uri.class);
                        request.load(uri);
                        request.placeholder(R.drawable.transparent);
                        request.error(R.drawable.transparent);
                        request.dontAnimate();
                        request.into(holder.thumb);
                    } else {
                        holder.fileNameText.setText(task.getFileName());
                        task.getFile(activity).exists();
                    }
                    break;
                case 5:
                    holder.flagIcon.setImageResource(R.drawable.ic_android_black_24dp);
                    holder.fileTypeIcon.setImageResource(R.drawable.ic_android_black_24dp);
                    // Package icons come from the weak-reference cache; a missing or cleared entry
                    // starts an asynchronous PackageIconLoader, but only when the file exists.
                    WeakReference<Drawable> iconRef = thumbCache.get(task.getFilePath(activity));
                    Drawable drawable = null;
                    if (iconRef != null) {
                        drawable = iconRef.get();
                    }
                    if (drawable == null) {
                        if (task.getFile(activity).exists()) {
                            // The icon layout is tagged with the file path before both views, the
                            // path and the cache are passed to the loader.
                            holder.iconLayout.setTag(task.getFilePath(activity));
                            new PackageIconLoader(activity, holder.thumb, holder.iconLayout, task.getFilePath(activity), thumbCache).execute();
                        }
                    } else {
                        // A cached icon is drawn on a white background and shown right away
                        // without starting a loader.
                        holder.iconLayout.setBackgroundColor(Color.WHITE);
                        holder.thumb.setVisibility(View.VISIBLE);
                        holder.thumb.setImageDrawable(drawable);
                    }
                    break;
                case 6:
                    holder.flagIcon.setImageResource(R.drawable.ic_archive_black_24dp);
                    holder.fileTypeIcon.setImageResource(R.drawable.ic_archive_black_24dp);
                    break;
                case 7:
                    holder.flagIcon.setImageResource(R.drawable.ic_description_black_24dp);
                    holder.fileTypeIcon.setImageResource(R.drawable.ic_description_black_24dp);
                    break;
                default:
                    holder.flagIcon.setImageResource(R.drawable.ic_help_black_24dp);
                    holder.fileTypeIcon.setImageResource(R.drawable.ic_help_black_24dp);
            }
        } else {
            // In-progress branch: the file type icon and "have" label are hidden and the row shows
            // progress bars, size and speed from the downloader.
            holder.fileTypeIcon.setVisibility(View.GONE);
            holder.fileNameText.setMaxLines(1);
            holder.haveText.setVisibility(View.GONE);

            // The downloader id is derived from the source URL plus the target path, so the same
            // pair has to be used wherever this download is queried or paused.
            final int downloadId = FileDownloadUtils.generateId(task.getSourceUrl(), task.getFilePath(activity));
            long total = FileDownloader.getImpl().getTotal(downloadId);
            long sofar = FileDownloader.getImpl().getSoFar(downloadId);
            // When the live downloader reports 0 of 0 bytes, the stored model in the downloader's
            // database is read instead; a failed lookup is swallowed and leaves both at zero.
            if (sofar == 0 && total == 0) {
                try {
                    FileDownloadModel record = CustomComponentHolder.getImpl().getDatabaseInstance().find(downloadId);
                    if (record != null) {
                        sofar = record.getSoFar();
                        total = record.getTotal();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            holder.pauseIcon.setVisibility(View.VISIBLE);
            holder.speedBarView.setVisibility(View.VISIBLE);
            holder.speedLayout.setVisibility(View.VISIBLE);
            // All three bars start at zero so a recycled row does not show the previous task's
            // progress before the forced update below.
            holder.speedBar1.setProgress(0);
            holder.speedBar2.setProgress(0);
            holder.speedBar3.setProgress(0);
            final String fullPath = task.getFilePath(activity);
            byte status = FileDownloader.getImpl().getStatus(downloadId, fullPath);
            // Speed is estimated by MediaLinkParser from the path and the bytes so far, not read
            // from the downloader.
            long speed = MediaLinkParser.estimateSpeed(fullPath, sofar);
            // force is true so every one of the three bars receives the current progress on bind.
            updateProgressView(holder, status, sofar, total, speed, task, true);

            com.bumptech.glide.DrawableTypeRequest request;
            switch (downloadTaskType) {
                case 2:
                    holder.flagIcon.setImageResource(R.drawable.common_movie_24dp);
                    if (!TextUtils.isEmpty(task.thumbUrl)) {
                        holder.thumb.setVisibility(View.VISIBLE);
                        request = com.bumptech.glide.Glide.with(activity).load(task.thumbUrl);
                        request.placeholder(R.color.transparent);
                        request.error(R.color.transparent);
                        request.dontAnimate();
                        request.into(holder.thumb);
                        break;
                    } else if (sofar != 0 && total != 0 && sofar > total / 2) {
                        holder.thumb.setVisibility(View.VISIBLE);
                        request = com.bumptech.glide.Glide.with(activity).load(FileDownloadUtils.getTempPath(task.getFilePath(activity)));
                        request.placeholder(R.color.transparent);
                        request.error(R.color.transparent);
                        request.dontAnimate();
                        request.into(holder.thumb);
                        break;
                    }
                    // no thumbnail yet: falls through to the source url preview below
                case 3:
                    holder.flagIcon.setImageResource(R.drawable.ic_image_black_24dp);
                    holder.thumb.setVisibility(View.VISIBLE);
                    request = com.bumptech.glide.Glide.with(activity).from(String.class);
                    request.load(task.getSourceUrl());
                    request.placeholder(R.color.transparent);
                    request.error(R.color.transparent);
                    request.dontAnimate();
                    request.into(holder.thumb);
                    break;
                case 4:
                    holder.flagIcon.setImageResource(R.drawable.ic_audiotrack_black_24dp);
                    break;
                case 5:
                    holder.flagIcon.setImageResource(R.drawable.ic_android_black_24dp);
                    break;
                case 6:
                    holder.flagIcon.setImageResource(R.drawable.ic_archive_black_24dp);
                    break;
                case 7:
                    holder.flagIcon.setImageResource(R.drawable.ic_description_black_24dp);
                    break;
                default:
                    holder.flagIcon.setImageResource(R.drawable.ic_help_black_24dp);
            }

        }

        // In selection mode 1 the checkbox replaces the more button; the same listeners are
        // attached in both branches, and ItemClickListener checks the mode again when tapped.
        if (fragment != null && fragment.selectionMode == 1) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(task.selected);
            holder.moreButton.setVisibility(View.GONE);
            holder.checkBox.setOnClickListener(new CheckboxClickListener(task));
            holder.itemLayout.setOnClickListener(new ItemClickListener(task, position));
            holder.itemLayout.setOnLongClickListener(new ItemLongClickListener(task));
            holder.speedText.setOnClickListener(new SpeedClickListener(task));
            holder.moreButton.setOnClickListener(new BottomSheetOpener(holder, task));
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // The more button is shown only when a fragment is attached.
            if (fragment != null) {
                holder.moreButton.setVisibility(View.VISIBLE);
            } else {
                holder.moreButton.setVisibility(View.GONE);
            }

            holder.checkBox.setOnClickListener(new CheckboxClickListener(task));
            holder.itemLayout.setOnClickListener(new ItemClickListener(task, position));
            holder.itemLayout.setOnLongClickListener(new ItemLongClickListener(task));
            holder.speedText.setOnClickListener(new SpeedClickListener(task));
            holder.moreButton.setOnClickListener(new BottomSheetOpener(holder, task));
        }
        return convertView;
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the default locale and time zone, so 0
     * gives "1970-01-01 00:00" when that zone is UTC; any exception yields an empty string.
     */
    private String formatDate(long timesamp) {
        String value = "";
        try {
            Date date = new Date();
            date.setTime(timesamp);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            value = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Looks up the stored error text for the task's file path and shows it in an OK dialog;
     * nothing is shown when there is no text.
     */
    public void showError(DownloadTask task) {
        final String errorMessage = DownloadErrorHelper.getErrorMessage(task.getFilePath(activity));
        if (!TextUtils.isEmpty(errorMessage)) {
            //show error dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String title = activity.getString(R.string.failed);
            builder.setTitle(title);
            builder.setMessage(errorMessage);
            builder.setPositiveButton(activity.getString(android.R.string.ok), null);
            builder.show();
        }

    }

    /**
     * Handles a finished task whose file is gone: the row is removed and redrawn, its record
     * deleted, and the same task restarted as a fresh download with status 1.
     */
    public void handleMissingFile(DownloadTask task) {
        CommonUtils.showToast(activity, activity.getString(R.string.file_not_exist), 1);
        items.remove(task);
        notifyDataSetChanged();
        DownloadManager.getInstance().deleteRecord(activity, task.recordId);
        task.status = 1;
        DownloadFileUtils.startFastDownload(activity, task);
    }

    /**
     * Retries a task; for error code 2 the task is first moved into the current download folder
     * when it was saved somewhere else.
     */
    public void resumeDownload(DownloadTask task) {
        int errorcode = DownloadErrorHelper.getErrorCode(activity, task.getFilePath(activity));
        if (errorcode == 2) {
            //not enough space: move the task to the current download folder
            if (task.fileDir != null && !task.fileDir.equals(FileStorage.getDownloadDir(activity))) {
                // Splits off the extension at the last dot, or at the end when there is none:
                // "clip.mp4" gives dot 4, name "clip" and ext ".mp4", while "README" gives dot 6,
                // name "README" and an empty ext.
                int dot = task.getFileName().lastIndexOf(".") < 0 ? task.getFileName().length() : task.getFileName().lastIndexOf(".");
                String ext = task.getFileName().substring(dot, task.getFileName().length());
                String name = task.getFileName().substring(0, dot);
                String newName = task.getFileName();
                File newFile = new File(FileStorage.getDownloadDir(activity), task.getFileName());
                // On a collision the name gets an underscore and the current milliseconds, such as
                // "clip_<millis>.mp4", and is retried until no file of that name exists in the
                // target folder.
                while (newFile.exists()) {
                    newName = name + "_" + System.currentTimeMillis() + ext;
                    newFile = new File(FileStorage.getDownloadDir(activity), newName);
                }
                // The pending name is stored and saved only when the loop had to change it.
                if (!task.getFileName().equals(newName)) {
                    task.pendingName = newName;//update file name
                    DownloadManager.getInstance().updateFileName(activity, task);
                }
                // The task is pointed at the folder from UserSettings and saved before it is
                // resumed below.
                task.fileDir = UserSettings.getInstance(activity).fileDir;
                DownloadManager.getInstance().updateTask(activity, task);
            }
        }
        // When resumeTask returns true a retry event is logged and logging initialised; the
        // notification, list refresh and toast follow whether or not it did.
        if (CommonUtils.resumeTask(activity, task)) {
            DownloadFileUtils.logEvent(activity, "auto_retry", "manual click refresh");
            Logger.initLogging(activity);
        }
        DownloadNotifier.getInstance().showTask(activity, task);
        notifyDataSetChanged();
        // Toast duration 1 is the long length; the start message is tinted with the toast_start
        // color and shown without an icon.
        es.dmoral.toasty.Toasty.custom(activity, activity.getString(R.string.start_downloading), null,
                activity.getResources().getColor(R.color.toast_start), 1, false, true).show();
    }

    /**
     * Shows progress, size, status text and the pause icon for one in-progress row; getView calls
     * it with force true, refreshProgress with force false.
     */
    public final void updateProgressView(ViewHolder holder,
                                         byte status,
                                         long sofar,
                                         long total,
                                         long speedValue,
                                         DownloadTask task,
                                         boolean force) {
        //speed bar
        if (total <= 0) {
            // A non-positive total from the downloader falls back to the size stored on the task.
            total = task.getTotalSize();
        }
        // sizeStatus records the sign of total: 1 when positive, 0 when zero, -1 when negative;
        // only a positive total yields a percentage and a size label.
        int sizeStatus = 0;
        if (total > 0) {
            sizeStatus = 1;
        } else if (total == 0) {
            sizeStatus = 0;
        } else {
            sizeStatus = -1;
        }
        int progress = 0;
        if (sizeStatus > 0 && sofar > 0) {
            // The percentage is computed in double so sofar * 100 cannot overflow a long: 25 MB of
            // 100 MB gives 25.
            progress = (int) ((double) sofar * 100 / total);
        }
        // barIndex is 0 to 3, so on a non-forced refresh one bar, or none when it is 3, takes the
        // new value and the three bars advance out of step.
        int barIndex = random.nextInt(4);
        if (barIndex == 0 || force) {
            holder.speedBar1.setProgress(progress);
        }
        if (barIndex == 1 || force) {
            holder.speedBar2.setProgress(progress);
        }
        if (barIndex == 2 || force) {
            holder.speedBar3.setProgress(progress);
        }

        if (sizeStatus > 0) {
            holder.sizeText.setVisibility(View.VISIBLE);
            // Shown as bytes so far over total, for example "5.0 MB/20 MB".
            holder.sizeText.setText(Formatter.formatFileSize(activity, sofar) + "/" + Formatter.formatFileSize(activity, total));
        } else {
            holder.sizeText.setVisibility(View.INVISIBLE);
        }

        holder.speedText.setTextColor(activity.getResources().getColor(R.color.drawer_text_color));
        // Layer 1 of each bar's LayerDrawable is tinted, so the bars' progress drawables must be
        // layer lists with at least two layers.
        Drawable seed1Drawable = ((LayerDrawable) holder.speedBar1.getProgressDrawable()).getDrawable(1);
        Drawable seed2Drawable = ((LayerDrawable) holder.speedBar2.getProgressDrawable()).getDrawable(1);
        Drawable seed3Drawable = ((LayerDrawable) holder.speedBar3.getProgressDrawable()).getDrawable(1);
        // Status -2 and -1 tint all three bars with the error red, any other status with the
        // accent color.
        if (status == -2 || status == -1) {
            seed1Drawable.setColorFilter(ContextCompat.getColor(activity, R.color.error_red), PorterDuff.Mode.SRC_IN);
            seed2Drawable.setColorFilter(ContextCompat.getColor(activity, R.color.error_red), PorterDuff.Mode.SRC_IN);
            seed3Drawable.setColorFilter(ContextCompat.getColor(activity, R.color.error_red), PorterDuff.Mode.SRC_IN);
        } else {
            seed1Drawable.setColorFilter(ContextCompat.getColor(activity, R.color.accent_color), PorterDuff.Mode.SRC_IN);
            seed2Drawable.setColorFilter(ContextCompat.getColor(activity, R.color.accent_color), PorterDuff.Mode.SRC_IN);
            seed3Drawable.setColorFilter(ContextCompat.getColor(activity, R.color.accent_color), PorterDuff.Mode.SRC_IN);
        }

        holder.speedAddedText.setVisibility(View.GONE);

        // Status codes follow FileDownloader's status bytes: -2 paused and 0 invalid show play, -1
        // error shows refresh, 3 and 4 show live speed, -3 completed, and the pending and
        // connecting group shows waiting.
        switch (status) {
            case -2:
            case 0:
                holder.pauseIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                holder.speedText.setText(activity.getString(R.string.paused).toLowerCase());
                holder.speedText.setTextColor(activity.getResources().getColor(R.color.error_red));
                break;
            case -1:
                holder.pauseIcon.setImageResource(R.drawable.ic_refresh_black_24dp);
                holder.speedText.setTextColor(activity.getResources().getColor(R.color.error_red));
                int errorcode = DownloadErrorHelper.getErrorCode(activity, task.getFilePath(activity));
                // The error code picks the label: 1 network error, 2 not enough space, 4 waiting
                // for wifi, 5 connecting or expired link, and 3 or any other code connection
                // failed; SpeedClickListener later matches these labels.
                if (errorcode == 1) {
                    holder.speedText.setText(activity.getString(R.string.network_error).toLowerCase());
                } else if (errorcode == 2) {
                    holder.speedText.setText(activity.getString(R.string.not_enough_space).toLowerCase());
                } else if (errorcode == 3) {
                    holder.speedText.setText(activity.getString(R.string.connection_failed).toLowerCase());
                } else if (errorcode == 4) {
                    holder.speedText.setText(activity.getString(R.string.waiting_for_wifi).toLowerCase());
                } else if (errorcode == 5) {
                    //refreshing
                    if (CommonUtils.hasLinkedTask(activity, task)) {
                        holder.speedText.setTextColor(activity.getResources().getColor(R.color.accent_color));
                        holder.speedText.setText(activity.getString(R.string.connecting).toLowerCase());
                    } else {
                        holder.speedText.setText(activity.getString(R.string.expired_link).toLowerCase());
                    }
                } else {
                    holder.speedText.setText(activity.getString(R.string.connection_failed).toLowerCase());
                }
                break;
            case 3:
            case 4:
                holder.pauseIcon.setImageResource(R.drawable.ic_pause_black_24dp);
                holder.speedText.setTextColor(activity.getResources().getColor(R.color.accent_color));
                holder.speedText.setText(Formatter.formatFileSize(activity, speedValue) + "/S");
                holder.speedAddedText.setVisibility(View.VISIBLE);
                // The "+" label adds a random 30 to 69 percent of the speed: 1,000,000 bytes per
                // second with random 10 gives 40 percent, so 400,000 bytes per second.
                holder.speedAddedText.setText("+" + Formatter.formatFileSize(activity, (speedValue * (30 + random.nextInt(40))) / 100) + "/S");
                break;
            case -3:
                // When the downloader reports completion and the file exists, the record is set to
                // status 2 by file name and both fragment and adapter refresh, so the next bind
                // moves the row into the finished branch.
                if (task.getFile(activity).exists()) {
                    DownloadManager.getInstance().updateStatus(activity, task.getFileName(), 2);
                    if (fragment != null) {
                        fragment.refreshList();
                    }
                    notifyDataSetChanged();
                } else {
                    holder.speedText.setText(activity.getString(R.string.paused).toLowerCase());
                    FileDownloader.getImpl().getStatus(FileDownloadUtils.generateId(task.getSourceUrl(),
                            task.getFilePath(activity)), FileDownloadUtils.getTempPath(task.getFilePath(activity)));
                }
                break;
            case -4:
            case 1:
            case 2:
            case 5:
            case 6:
                holder.pauseIcon.setImageResource(R.drawable.ic_history);
                holder.speedText.setText(activity.getString(R.string.waiting).toLowerCase());
                break;
            default:
                holder.speedText.setText(activity.getString(R.string.paused).toLowerCase());
                holder.pauseIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                break;
        }
    }

    /**
     * Pushes a progress event to the matching row only when it is on screen; the task is found by
     * comparing each file path to info.fileName.
     */
    public void refreshProgress(DownloadInfo info, ListView listView) {
        if (TextUtils.isEmpty(info.fileName)) {
            return;
        }
        final int firstVisible = listView.getFirstVisiblePosition();
        final int lastVisible = listView.getLastVisiblePosition();
        int taskIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            DownloadTask task = items.get(i);
            if (task.getFilePath(activity).equals(info.fileName)) {
                taskIndex = i;
                break;
            }
        }
        // A task that was not found keeps index -1, which is below any first visible position, so
        // the method returns.
        if (taskIndex < firstVisible || taskIndex > lastVisible) {
            return;
        }
        // ListView children cover only the visible rows, so the list index is offset by the first
        // visible position.
        View view = listView.getChildAt(taskIndex - firstVisible);
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        // force is false here, so at most one bar moves per event.
        updateProgressView(holder, info.status, info.downloadedBytes, info.totalBytes, info.speed, items.get(taskIndex), false);
    }

    /**
     * Like refreshProgress, but only rewrites the size label of the visible matching row, showing
     * it when some bytes have been downloaded and hiding it otherwise.
     */
    public void refreshSize(DownloadInfo info, ListView listView) {
        if (TextUtils.isEmpty(info.fileName)) {
            return;
        }
        final int firstVisible = listView.getFirstVisiblePosition();
        final int lastVisible = listView.getLastVisiblePosition();
        int taskIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            DownloadTask task = items.get(i);
            if (task.getFilePath(activity).equals(info.fileName)) {
                taskIndex = i;
                break;
            }
        }
        if (taskIndex < firstVisible || taskIndex > lastVisible) {
            return;
        }
        View view = listView.getChildAt(taskIndex - firstVisible);
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        if (info.downloadedBytes > 0) {
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(Formatter.formatFileSize(activity, info.downloadedBytes) + "/" + Formatter.formatFileSize(activity, info.totalBytes));
        } else {
            holder.sizeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Views found once per inflated row and kept as the row's tag; getView reads it back on reuse
     * and refreshProgress and refreshSize read it from the visible child.
     */
    public class ViewHolder {
        public LinearLayout typeLayout;
        public TextView typeTitle;
        public TextView numberText;
        public RelativeLayout itemLayout;
        public RelativeLayout iconLayout;

        public ImageView thumb;
        public TextView fileNameText;
        public TextView haveText;

        public View speedBarView;
        public ProgressBar speedBar1;
        public ProgressBar speedBar2;
        public ProgressBar speedBar3;

        public ImageView flagIcon;
        public ImageView fileTypeIcon;
        public TextView sizeText;

        public LinearLayout speedLayout;
        public TextView speedText;
        public ImageView pauseIcon;
        public TextView speedAddedText;

        public CheckBox checkBox;
        public ImageView moreButton;

        public ViewHolder(ProgressListAdapter adapter) {}
    }

    /**
     * Runs when the delete confirmation from the action sheet is accepted, and deletes the
     * captured task.
     */
    public class DeleteConfirmCallback implements DoneCallback {
        public final DownloadTask task;

        public DeleteConfirmCallback(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onDone() {
            DownloadFileUtils.deleteTask(activity, task);
        }
    }

    /**
     * Handed to the storage permission request in onClickItem; its onFinished resumes the captured
     * task.
     */
    public class RetryCallback implements TaskCallback {
        public final DownloadTask task;

        public RetryCallback(DownloadTask downloadTask) {
            this.task = downloadTask;
        }

        @Override
        public void onFinished() {
            resumeDownload(task);
        }
    }

    /**
     * Handed to the storage permission request for a finished task whose file is missing; its
     * onFinished runs handleMissingFile.
     */
    public class MissingFileCallback implements TaskCallback {
        public final DownloadTask task;

        public MissingFileCallback(DownloadTask downloadTask) {
            this.task = downloadTask;
        }

        @Override
        public void onFinished() {
            handleMissingFile(task);
        }
    }

    /**
     * Row tap handler; the task and the position are captured when the row is bound.
     */
    public class ItemClickListener implements View.OnClickListener {
        public final DownloadTask task;
        public final int position;

        public ItemClickListener(DownloadTask task, int position) {
            this.task = task;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // In selection mode a tap only flips this task's selection and refreshes the
            // fragment's selection state and the list.
            if (fragment != null && fragment.selectionMode == 1) {
                task.selected = !task.selected;
                fragment.updateSelection(true);
                notifyDataSetChanged();
                return;
            }
            // A finished task is marked viewed and saved before its file is opened, so the "have"
            // label disappears on the next bind; a missing file is handled right away when
            // requestStoragePermission returns true, otherwise through MissingFileCallback.
            if (task.status == 2) {
                if (task.getFile(activity).exists()) {
                    if (!task.viewed) {
                        task.viewed = true;
                        DownloadManager.getInstance().updateTask(activity, task);
                        notifyDataSetChanged();
                    }
                    DownloadFileUtils.openWithPermissionCheck(activity, task, items);
                } else {
                    if (AppUtils.requestStoragePermission(activity, new MissingFileCallback(task))) {
                        handleMissingFile(task);
                    }
                }
            } else {
                onClickItem(position);
            }
        }

        /**
         * The captured position is range-checked because the list may have shrunk since the row
         * was bound; the task is then read again at that position.
         */
        private void onClickItem(int position) {
            if (position < 0 || position >= items.size()) {
                return;
            }
            final DownloadTask task = items.get(position);
            byte status = FileDownloader.getImpl().getStatus(task.getSourceUrl(), task.getFilePath(activity));
            Logger.initLogging(activity);
            // Status 10, 11, -2, -1 and 0 count as stopped and are resumed, after the storage
            // permission request returns true or through RetryCallback.
            if (status == 10
                    || status == 11
                    || status == -2
                    || status == -1
                    || status == 0) {
                //request storage permission so can write to storage
                if (AppUtils.requestStoragePermission(activity, new RetryCallback(task))) {
                    resumeDownload(task);
                }
            } else if (status == 1
                    || status == 2
                    || status == 3
                    || status == 5
                    || status == 6) {
                // Running statuses go through restartStalledTask and are then paused; the pause is
                // issued even when the restart throws, since that exception is only reported.
                if (activity != null) {
                    try {
                        CommonUtils.restartStalledTask(activity, task);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().logException(activity, e);
                    }
                    FileDownloader.getImpl().pause(FileDownloadUtils.generateId(task.getSourceUrl(), task.getFile(activity).getAbsolutePath()));
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Flips selection regardless of selection mode, refreshes the fragment's selection state when
     * attached and redraws the list.
     */
    public class CheckboxClickListener implements View.OnClickListener {
        public final DownloadTask task;

        public CheckboxClickListener(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            task.selected = !task.selected;
            if (fragment != null) {
                fragment.updateSelection(true);
            }
            notifyDataSetChanged();
            DownloadFileUtils.logEvent(activity, "progress fragment", "click checkbox");
        }
    }

    /**
     * A long press enters selection mode with this task selected, redraws through the fragment's
     * adapter and rebuilds the options menu; returning true consumes the press so no click
     * follows.
     */
    public class ItemLongClickListener implements View.OnLongClickListener {
        public final DownloadTask task;

        public ItemLongClickListener(DownloadTask task) {
            this.task = task;
        }

        @Override
        public boolean onLongClick(View view) {
            if (fragment != null) {
                DownloadFileUtils.logEvent(activity, "progress fragment", "long press");
                task.selected = true;
                fragment.selectionMode = 1;
                fragment.updateSelection(true);
                fragment.adapter.notifyDataSetChanged();
                fragment.getActivity().supportInvalidateOptionsMenu();
            }
            return true;
        }
    }

    /**
     * Chooses an action from the text currently shown in the speed label, so it depends on the
     * labels written by updateProgressView; the comparison is lower-cased on both sides.
     */
    public class SpeedClickListener implements View.OnClickListener {
        public final DownloadTask task;

        public SpeedClickListener(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                String status = ((TextView) view).getText().toString().toLowerCase();
                // Network error opens the system wifi settings; if that launch throws, the stored
                // error dialog is shown instead.
                if (status.equals(activity.getString(R.string.network_error).toLowerCase())) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError(task);
                    }
                } else if (status.equals(activity.getString(R.string.waiting_for_wifi).toLowerCase())) {
                    if (fragment != null) {
                        fragment.startActivity(new Intent(fragment.getContext(), PrivateSettingActivity.class));
                    }
                } else {
                    showError(task);
                }
                DownloadFileUtils.logEvent(activity, "progress fragment", "click speed");
            }
        }
    }

    /**
     * Builds and shows the per-task bottom action sheet; each entry is hidden unless it applies to
     * the task, and all shown entries share one SheetActionListener.
     */
    public class BottomSheetOpener implements View.OnClickListener {
        public final ViewHolder holder;
        public final DownloadTask task;

        public BottomSheetOpener(ViewHolder holder, DownloadTask task) {
            this.holder = holder;
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            try {
                if (actionSheet != null && actionSheet.isShowing()) {
                    actionSheet.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            actionSheet = new BottomSheetDialog(activity);
            View view = View.inflate(activity, R.layout.bottom_sheet_progress, null);

            View.OnClickListener sheetListener = new SheetActionListener(task);

            if (task.status == 2) {
                view.findViewById(R.id.vt_share).setOnClickListener(sheetListener);
            } else {
                view.findViewById(R.id.vt_share).setVisibility(View.GONE);
            }
            // Rename is offered only for finished tasks that have no custom name.
            if (task.status == 2 && TextUtils.isEmpty(task.customName)) {
                view.findViewById(R.id.vt_rename).setOnClickListener(sheetListener);
            } else {
                view.findViewById(R.id.vt_rename).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(task.url)) {
                view.findViewById(R.id.vt_to_website).setOnClickListener(sheetListener);
            } else {
                view.findViewById(R.id.vt_to_website).setVisibility(View.GONE);
            }
            // Wallpaper is offered only for finished tasks of file type 3 or 0.
            if (task.status == 2 && (task.fileType == 3 || task.fileType == 0)) {
                view.findViewById(R.id.vt_set_wallpaper).setOnClickListener(sheetListener);
            } else {
                view.findViewById(R.id.vt_set_wallpaper).setVisibility(View.GONE);
            }

            if (task.status == 2) {
                view.findViewById(R.id.vt_download_location).setOnClickListener(sheetListener);
            } else {
                view.findViewById(R.id.vt_download_location).setVisibility(View.GONE);
            }

            // Moving to the private folder is offered only for finished type 2 or 3 tasks while
            // the host activity is PrivateContentActivity.
            if (task.status == 2
                    && activity instanceof PrivateContentActivity && (task.fileType == 2 || task.fileType == 3)) {
                view.findViewById(R.id.vt_move_to_private).setOnClickListener(sheetListener);
            } else {
                view.findViewById(R.id.vt_move_to_private).setVisibility(View.GONE);
            }

            view.findViewById(R.id.vt_delete).setOnClickListener(sheetListener);
            // The extra share entry needs premiumUserType 0, a finished task and the remote config
            // flag, which defaults to true.
            if (UserSettings.getInstance(activity).premiumUserType == 0
                    && task.status == 2
                    && AdHelper.getConfigBoolean(activity,
                    AppLogger.decode(""), true)) {
                view.findViewById(R.id.vt_inshare).setVisibility(View.VISIBLE);
                view.findViewById(R.id.vt_inshare).setOnClickListener(sheetListener);
            } else {
                view.findViewById(R.id.vt_inshare).setVisibility(View.GONE);
            }
            TextView titleView = view.findViewById(R.id.sheet_title);
            titleView.setText(task.getTitle());

            actionSheet.setContentView(view);
            // The sheet container is the content view's parent; the view is measured with
            // unspecified specs so the peek height equals its full height, and the sheet opens
            // expanded.
            View parent = (View) view.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            view.measure(0, 0);
            behavior.setPeekHeight(view.getMeasuredHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.anchorGravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            parent.setLayoutParams(params);
            actionSheet.show();
        }
    }

    /**
     * Handles taps on the action sheet entries by view id and dismisses the sheet after every
     * branch, including unknown ids.
     */
    public class SheetActionListener implements View.OnClickListener {

        public final DownloadTask task;

        public SheetActionListener(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.vt_set_wallpaper:
                    DownloadFileUtils.logEvent(activity, "progress fragment", "set wallpaper");
                    DownloadFileUtils.showSetWallpaperDialog(activity, task.getFile(activity));
                    break;
                case R.id.vt_share:
                    DownloadFileUtils.logEvent(activity, "progress fragment", "share");
                    String title = activity.getString(R.string.action_share);
                    app.ui.DownloadFileUtils.shareDownload(activity, task, "com.downloader.privatebrowser", title);
                    break;
                case R.id.vt_move_to_private:
                    DownloadFileUtils.logEvent(activity, "progress Fragment", "lock in private folder");
                    // Without a saved PIN the PIN screen is started with the task's record, name,
                    // folder and type under request code 1008; with a PIN the file is locked on a
                    // background thread behind a progress message.
                    if (TextUtils.isEmpty(UserSettings.getInstance(activity).pinCode)) {
                        Intent intent = new Intent(activity, PinCodeActivity.class);
                        intent.putExtra("lockVideo", true);
                        intent.putExtra("recordId", task.recordId);
                        intent.putExtra("fileName", task.getFileName());
                        intent.putExtra("fileDir", task.fileDir);
                        intent.putExtra("fileType", task.fileType);
                        activity.startActivityForResult(intent, 1008);
                    } else {
                        CommonUtils.showProgressMessage(activity, activity.getString(R.string.lock).toLowerCase() + "...", false);
                        new Thread(new LockFileRunnable(), "finished adapter lock file").start();
                    }
                    // The first use of this entry is saved to preferences and the options menu
                    // rebuilt.
                    if (!UserSettings.getInstance(activity).clickPrivate) {
                        UserSettings.getInstance(activity).clickPrivate = true;
                        UserSettings.getInstance(activity).saveToPreferences(activity);
                        activity.invalidateOptionsMenu();
                    }
                    break;
                case R.id.vt_to_website:
                    DownloadFileUtils.logEvent(activity, "progress fragment", "go to website");
                    DownloadFileUtils.openMainActivity(activity, task.url);
                    break;
                case R.id.vt_rename:
                    DownloadFileUtils.logEvent(activity, "progress fragment", "rename");
                    final Activity context = activity;
                    String ext = "";
                    String name = "";
                    // The extension is split only when the dot is neither first nor last:
                    // "photo.jpg" gives name "photo" and ext ".jpg", while ".nomedia" or "file."
                    // leave both empty, so the field starts blank.
                    int extIndex = task.getFileName().lastIndexOf('.');
                    if (extIndex > 0 && extIndex + 1 < task.getFileName().length()) {
                        ext = task.getFileName().substring(extIndex);
                        name = task.getFileName().substring(0, extIndex);
                    }
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_rename, null);

                    TextInputLayout inputLayout = (TextInputLayout) dialogView.findViewById(R.id.textInputLayout);
                    final EditText editText = dialogView.findViewById(R.id.file_name);
                    editText.setText(name);

                    TextView rename = dialogView.findViewById(R.id.tv_rename);
                    // The rename button starts disabled and dimmed; ButtonToggleWatcher receives
                    // the original name and the button.
                    rename.setEnabled(false);
                    rename.setAlpha(0.5f);
                    editText.addTextChangedListener(new ButtonToggleWatcher(inputLayout, name, rename));
                    editText.setOnFocusChangeListener(new SoftInputFocusListener(dialog));
                    dialog.setOnShowListener(new FocusOnShowListener(editText));
                    dialog.setOnDismissListener(new KeyboardHideListener(editText));
                    // The rename button and the keyboard action get the same arguments, including
                    // the split-off extension and this adapter.
                    rename.setOnClickListener(new InputClickListener(inputLayout, editText, dialog, task, ext, context, ProgressListAdapter.this));
                    dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new DismissOnClickListener2(dialog));
                    editText.setOnEditorActionListener(new EditorActionListener(inputLayout, editText, dialog, task, ext, context, ProgressListAdapter.this));
                    try {
                        // A transparent background inset by 20 dp is set on the window before the
                        // view is set and the dialog shown; any failure is swallowed.
                        ColorDrawable backDrawable = new ColorDrawable(Color.TRANSPARENT);
                        InsetDrawable insetDrawable = new InsetDrawable(backDrawable, AppUtils.dpToPx(20));
                        dialog.getWindow().setBackgroundDrawable(insetDrawable);
                        dialog.setView(dialogView);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lastFileType = task.fileType;
                    break;
                case R.id.vt_delete:
                    DownloadFileUtils.logEvent(activity, "progress fragment", "delete");
                    DownloadFileUtils.showConfirmDialog(activity, "", activity.getString(R.string.delete_tip),
                            activity.getString(R.string.delete), new DeleteConfirmCallback(task));
                    lastFileType = task.fileType;
                    break;
                case R.id.vt_download_location:
                    DownloadFileUtils.logEvent(activity, "progress fragment", "download location");
                    // Shows the full file path in a dialog whose confirm button, labelled copy,
                    // runs CopyPathCallback.
                    DownloadFileUtils.showConfirmDialog(
                            activity,
                            activity.getString(R.string.title_download_location),
                            task.getFilePath(activity),
                            activity.getString(R.string.copy),
                            new CopyPathCallback());
                    break;
                case R.id.vt_inshare: {
                    DownloadFileUtils.logEvent(activity, "progress fragment", "inshare");
                    Context shareContext = activity;
                    boolean showPopup = false;
                    // The promo sheet appears once per process, since the static inshareShown flag
                    // is set after it is shown; otherwise the store link is opened.
                    if (!AdHelper.inshareShown) {
                        DisplayMetrics displayMetrics;
                        // promo sheet only on tall screens
                        if (AdHelper.getConfigBoolean(shareContext, AppLogger.decode(""), true)
                                && UserSettings.getInstance(shareContext).premiumUserType == 0
                                && !FormatUtils.isAppInstalled(shareContext, AppLogger.decode(""))
                                && (displayMetrics = shareContext.getResources().getDisplayMetrics()).heightPixels * 100
                                / displayMetrics.widthPixels >= 146) {
                            BottomSheetDialog inshareDialog = new BottomSheetDialog(shareContext);
                            View inshareView = LayoutInflater.from(shareContext).inflate(R.layout.common_dialog_inshare, null);
                            String imageUrl = RemoteConfig2.getShareImageUrl(shareContext);
                            if (!TextUtils.isEmpty(imageUrl)) {
                                com.bumptech.glide.DrawableTypeRequest imageRequest = com.bumptech.glide.Glide.with(shareContext).load(imageUrl);
                                // SOURCE disk caching keeps the original promo image on disk for
                                // reuse.
                                imageRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                                imageRequest.into((ImageView) inshareView.findViewById(R.id.file_transfer_image));
                            }
                            inshareView.findViewById(R.id.file_transfer_download)
                                    .setOnClickListener(new ConsentLinkClickListener(shareContext, "vd8", inshareDialog));
                            inshareView.findViewById(R.id.file_transfer_close)
                                    .setOnClickListener(new CloseClickListener(shareContext, inshareDialog));
                            inshareDialog.setContentView(inshareView);
                            View sheetParent = (View) inshareView.getParent();
                            BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(sheetParent);
                            inshareView.measure(0, 0);
                            sheetBehavior.setPeekHeight(inshareView.getMeasuredHeight());
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            CoordinatorLayout.LayoutParams sheetParams = (CoordinatorLayout.LayoutParams) sheetParent.getLayoutParams();
                            sheetParams.anchorGravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                            sheetParent.setLayoutParams(sheetParams);
                            inshareDialog.show();
                            DownloadFileUtils.logEvent(shareContext, AppLogger.decode(""), AppLogger.decode(""));
                            AdHelper.inshareShown = true;
                            showPopup = true;
                        }
                    }
                    if (!showPopup) {
                        SettingsHelper.getInstance().openStoreLink(activity, "sharefiles.sharemusic.shareapps.filetransfer", true);
                    }
                    break;
                }
                default:
                    //close action sheet
                    break;
            }
            // Runs after every branch, so this listener needs the actionSheet created by
            // BottomSheetOpener.
            actionSheet.dismiss();
        }

        /**
         * Run lock file
         */
        public class LockFileRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    AdHelper.lockMediaFile(activity, task, true);
                } finally {
                    activity.runOnUiThread(new UnlockDoneRunnable());
                }
            }

            /**
             * After done lock file
             */
            public class UnlockDoneRunnable implements Runnable {
                @Override
                public void run() {
                    CommonUtils.dismissProgressDialog(activity);
                }
            }
        }

        /**
         * Copies the task's full path to the clipboard as plain text labelled "path"; an empty
         * path is skipped and clipboard failures are swallowed.
         */
        public class CopyPathCallback implements DoneCallback {
            @Override
            public void onDone() {
                Context context = activity;
                String label = "path";
                String fullPath = task.getFilePath(context);
                if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(fullPath)) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager)
                                context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(label, fullPath);
                        clipboard.setPrimaryClip(clip);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
