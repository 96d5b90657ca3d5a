/*
 * Shows a list of DownloadTask entries as rows of a video list and turns taps into actions.
 * getView fills each row with name, size, a Glide thumbnail and a duration, and picks a more
 * button or a checkbox from the host fragment's selectMode. A long click sets selectMode to 1;
 * after that, taps and checkboxes toggle each task's selected flag and redraw. Open, website and
 * delete actions reach DownloadFileUtils only through the static CallbackHolder.callback, cast to
 * PrivateContentActivity.ContentCallback, and are skipped while it is null.
 */
package app.pin.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ads.util.AdHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import analytics.DownloadFileUtils;
import analytics.DownloadTask;
import app.media.DownloadManager;
import app.ui.CallbackHolder;
import app.ui.CommonUtils;
import app.ui.CompletionCallback;
import app.ui.FormatUtils;
import app.util.VideoDurationTask;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * files is the constructor's list itself, not a copy, so the removal in ItemClickListener changes
 * it for every holder; rows match it only after notifyDataSetChanged.
 */
public class PrivateVideoAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<DownloadTask> files;
    public PrivateVideoListFragment hostFragment;

    /**
     * Points at the latest bottom sheet only; each more tap replaces it and SheetActionListener
     * dismisses it.
     */
    public BottomSheetDialog sheetDialog;

    public PrivateVideoAdapter(PrivateVideoListFragment fragment, ArrayList<DownloadTask> files) {
        this.hostFragment = fragment;
        this.activity = fragment.getActivity();
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PrivateVideoAdapter.ViewHolder holder;
        // Reuse needs a ViewHolder in the tag. The null parent in inflate means the row layout's
        // root layout parameters are not applied.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_private_file, null);
            holder = new ViewHolder(this);
            holder.itemLayout = view.findViewById(R.id.item_layout);
            holder.iconLayout = view.findViewById(R.id.icon_layout);
            holder.thumbView = view.findViewById(R.id.thumb);
            holder.flagView = view.findViewById(R.id.flag);
            holder.durationView = view.findViewById(R.id.duration);
            holder.fileNameView = view.findViewById(R.id.file_name);
            holder.checkBox = view.findViewById(R.id.checkbox);
            holder.actionMoreView = view.findViewById(R.id.action_more);
            holder.sizeView = view.findViewById(R.id.size);
            holder.labelView = view.findViewById(R.id.label);
            TextView tvHave = view.findViewById(R.id.have_view);
            view.setTag(holder);
        } else {
            holder = (PrivateVideoAdapter.ViewHolder) view.getTag();
        }

        final DownloadTask aFile = files.get(i);
        holder.fileNameView.setText(aFile.getDisplayName());
        // A size of zero or less is taken from the file on disk and stored with setSize, so the
        // next bind skips the read. Example: stored 0 and a 5,000,000 byte file show a size label;
        // with no file the size stays 0 and the label is hidden.
        if (aFile.getSize() <= 0L && aFile.getFile(activity).exists()) {
            aFile.setSize(aFile.getFile(activity).length());
        }
        if (aFile.getSize() <= 0L) {
            holder.sizeView.setVisibility(View.GONE);
        } else {
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.sizeView.setText(Formatter.formatFileSize(activity, aFile.getSize()));
        }
        // Defaults are applied before the branches below so a row lacking a thumbnail or duration
        // does not show a recycled row's values.
        holder.iconLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.color.thumb_backg_color));
        holder.thumbView.setVisibility(View.INVISIBLE);
        holder.durationView.setVisibility(View.GONE);

        holder.flagView.setImageResource(R.drawable.ic_movie_black_24dp_private);
        holder.labelView.setImageResource(R.drawable.ic_movie_black_24dp_private);

        // A thumbnail URL is preferred over the local file; with neither, thumbView stays
        // invisible. Transparent placeholder and error images keep the icon background showing
        // during loading or after failure, and dontAnimate avoids fades on reused rows.
        if (!TextUtils.isEmpty(aFile.thumbnailUrl)) {
            holder.thumbView.setVisibility(View.VISIBLE);
            com.bumptech.glide.DrawableTypeRequest load = com.bumptech.glide.Glide.with(activity)
                    .load(aFile.thumbnailUrl);
            load.placeholder(R.color.transparent);
            load.error(R.color.transparent);
            load.dontAnimate();
            load.into(holder.thumbView);
        } else if (aFile.getFile(activity).exists()) {
            holder.thumbView.setVisibility(View.VISIBLE);
            com.bumptech.glide.DrawableTypeRequest load = com.bumptech.glide.Glide.with(activity)
                    .load(aFile.getFile(activity));
            load.placeholder(R.color.transparent);
            load.error(R.color.transparent);
            load.dontAnimate();
            load.into(holder.thumbView);
        }

        // Reset on each bind so rows with a known duration, or without a file, hold no path from
        // an earlier file.
        holder.durationView.setTag(null);
        // 0 means the duration is unknown: nonzero values are formatted directly, zero with an
        // existing file starts VideoDurationTask, and zero without a file leaves the field hidden.
        if (aFile.duration != 0L) {
            holder.durationView.setVisibility(View.VISIBLE);
            holder.durationView.setText(FormatUtils.formatDuration(aFile.duration));
        } else if (aFile.getFile(activity).exists()) {
            // the tag lets the task check that the view still shows this file
            holder.durationView.setTag(aFile.getPath(activity));
            VideoDurationTask task = new VideoDurationTask(activity, holder.durationView, aFile);
            task.execute();
        }

        // 0 is the normal mode with a more button; any other selectMode shows checkboxes set from
        // each task's selected flag.
        if (hostFragment.selectMode == 0) {
            holder.actionMoreView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.actionMoreView.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(aFile.selected);
        }
        // Fresh listeners on every bind capture the task now at this position and replace those on
        // a recycled row.
        holder.actionMoreView.setOnClickListener(new PrivateVideoAdapter.MoreClickListener(holder, aFile));
        holder.checkBox.setOnClickListener(new PrivateVideoAdapter.CheckClickListener(aFile));
        holder.itemLayout.setOnClickListener(new PrivateVideoAdapter.ItemClickListener(aFile));
        holder.itemLayout.setOnLongClickListener(new PrivateVideoAdapter.ItemLongClickListener(aFile));
        return view;
    }

    public class MoreClickListener implements View.OnClickListener {

        public final ViewHolder holder;
        public final DownloadTask file;

        public MoreClickListener(ViewHolder holder, DownloadTask file) {
            this.holder = holder;
            this.file = file;
        }

        @Override
        public void onClick(View view) {
            sheetDialog = new BottomSheetDialog(holder.actionMoreView.getContext());
            View contentView = View.inflate(
                    holder.actionMoreView.getContext(),
                    R.layout.bottom_sheet_private,
                    null
            );
            SheetActionListener listener = new SheetActionListener(file);
            // Unlock appears only if a file exists at getPath, website only for a non-empty
            // sourceUrl, delete always; hidden buttons get no listener.
            if (new File(file.getPath(activity)).exists()) {
                contentView.findViewById(R.id.tv_unlock).setOnClickListener(listener);
            } else {
                contentView.findViewById(R.id.tv_unlock).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(file.sourceUrl)) {
                contentView.findViewById(R.id.tv_to_website).setOnClickListener(listener);
            } else {
                contentView.findViewById(R.id.tv_to_website).setVisibility(View.GONE);
            }
            contentView.findViewById(R.id.tv_delete).setOnClickListener(listener);
            TextView tvTitle = contentView.findViewById(R.id.sheet_title);
            tvTitle.setText(file.getTitle());
            sheetDialog.setContentView(contentView);

            // setContentView places the content in the sheet container that owns the
            // BottomSheetBehavior, so behaviour and params are read from the parent.
            ViewParent parent = contentView.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) parent);
            // A spec of 0 is UNSPECIFIED, so the measured height is the content's full height; as
            // peek height it keeps all buttons visible when collapsed.
            contentView.measure(0, 0);
            behavior.setPeekHeight(contentView.getMeasuredHeight());
            // open fully expanded
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // The cast is sound once BottomSheetBehavior.from above has accepted this view's
            // params.
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) ((View) parent).getLayoutParams();
            lp.anchorGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            ((View) parent).setLayoutParams(lp);

            sheetDialog.show();
        }
    }

    /**
     * Dispatches the three sheet buttons of one task by view id. Unlock and delete only show a
     * confirm dialog and pass the work to a CompletionCallback.
     */
    public class SheetActionListener implements View.OnClickListener {

        public final DownloadTask file;

        public SheetActionListener(DownloadTask file) {
            this.file = file;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_unlock) {
                AdHelper.showConfirmDialog(
                        activity,
                        activity.getString(R.string.unlock_video_title_new),
                        activity.getString(R.string.unlock_desc),
                        activity.getString(R.string.unlock),
                        new UnlockCallback()
                );
            } else if (v.getId() == R.id.tv_to_website) {
                CallbackHolder.Callback callback = CallbackHolder.callback;
                if (callback != null) {
                    String url = file.sourceUrl;
                    DownloadFileUtils.openMainActivity(((PrivateContentActivity.ContentCallback) callback).this$0, url);
                }
            } else if (v.getId() == R.id.tv_delete) {
                AdHelper.showConfirmDialog(
                        activity,
                        "",
                        activity.getString(R.string.delete_tip),
                        activity.getString(R.string.delete),
                        new DeleteCallback(file)
                );
            }
            // Placed after all branches so any wired button closes the sheet, even when the
            // callback is null.
            sheetDialog.dismiss();
        }

        /**
         * Inner to SheetActionListener so it can pass that listener's file to
         * hostFragment.unlockFile with true.
         */
        public class UnlockCallback implements CompletionCallback {

            @Override
            public void onComplete() {
                hostFragment.unlockFile(file, true);
            }
        }
    }

    /**
     * Runs deleteTask only when CallbackHolder.callback is set; nothing here removes the task from
     * files or redraws.
     */
    public class DeleteCallback implements CompletionCallback {

        public final DownloadTask file;

        public DeleteCallback(DownloadTask file) {
            this.file = file;
        }

        @Override
        public void onComplete() {
            CallbackHolder.Callback callback = CallbackHolder.callback;
            if (callback != null) {
                DownloadFileUtils.deleteTask(((PrivateContentActivity.ContentCallback) callback).this$0, file);
            }
        }
    }

    public class CheckClickListener implements View.OnClickListener {

        public final DownloadTask file;

        public CheckClickListener(DownloadTask file) {
            this.file = file;
        }

        @Override
        public void onClick(View view) {
            // The flag on the task decides the state: it is flipped here and the redraw writes it
            // back into the checkbox.
            file.selected = !file.selected;
            hostFragment.updateTitle(true);
            notifyDataSetChanged();
        }
    }

    public class ItemClickListener implements View.OnClickListener {

        public final DownloadTask file;

        public ItemClickListener(DownloadTask file) {
            this.file = file;
        }

        @Override
        public void onClick(View view) {
            // in selection mode a tap only toggles the item
            if (hostFragment.selectMode != 0) {
                file.selected = !file.selected;
                hostFragment.updateTitle(true);
                notifyDataSetChanged();
                return;
            }
            // An existing file is opened: selectVideoPending is set on the fragment, viewed is
            // saved through updateTask on the first open only, and the full files list goes to
            // openWithPermissionCheck.
            if (file.getFile(activity).exists()) {
                hostFragment.selectVideoPending = true;
                if (!file.viewed) {
                    file.viewed = true;
                    DownloadManager.getInstance().updateTask(activity, file);
                    notifyDataSetChanged();
                }
                CallbackHolder.Callback callback = CallbackHolder.callback;
                if (callback != null) {
                    DownloadFileUtils.openWithPermissionCheck(((PrivateContentActivity.ContentCallback) callback).this$0, file, files);
                }
            } else {
                // A missing file's row disappears at once; then its record is deleted by recordId,
                // state becomes 1 and startFastDownload gets the task. A set suffix is merged
                // first, e.g. title clip with suffix .mp4 gives fileName clip.mp4 and a null
                // suffix.
                CommonUtils.showToast(activity, activity.getString(R.string.file_not_exist), Toast.LENGTH_LONG);
                files.remove(file);
                notifyDataSetChanged();

                DownloadManager.getInstance().deleteRecord(activity, file.recordId);
                file.state = 1;
                if (!TextUtils.isEmpty(file.suffix)) {
                    file.fileName = file.getTitle() + file.suffix;
                    file.suffix = null;
                }
                CallbackHolder.Callback callback = CallbackHolder.callback;
                if (callback != null) {
                    DownloadFileUtils.startFastDownload(((PrivateContentActivity.ContentCallback) callback).this$0, file);
                }
            }
        }
    }

    public class ItemLongClickListener implements View.OnLongClickListener {

        public final DownloadTask file;

        public ItemLongClickListener(DownloadTask file) {
            this.file = file;
        }

        @Override
        public boolean onLongClick(View view) {
            // Starts selection mode with this row selected, calls updateSpaceVisibility(true), and
            // asks the activity to rebuild its options menu.
            file.selected = true;
            hostFragment.selectMode = 1;
            hostFragment.updateSpaceVisibility(true);
            hostFragment.updateTitle(true);
            hostFragment.adapter.notifyDataSetChanged();
            hostFragment.getActivity().supportInvalidateOptionsMenu();
            // true consumes the long press, so the row's click listener does not fire too and
            // unselect it.
            return true;
        }
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row; stored as the row's
     * tag. The adapter passed in is not kept.
     */
    public class ViewHolder {
        public RelativeLayout itemLayout;
        public RelativeLayout iconLayout;
        public ImageView thumbView;
        public ImageView flagView;
        public TextView durationView;
        public TextView fileNameView;
        public TextView sizeView;
        public CheckBox checkBox;
        public ImageView actionMoreView;
        public ImageView labelView;

        public ViewHolder(PrivateVideoAdapter adapter) {}
    }
}
