/*
 * Shows a list of DownloadTask entries as rows and turns taps on those rows into actions. getView
 * fills each row with name, size, a Glide thumbnail and a duration, and shows a more button or a
 * checkbox depending on the host fragment's selectMode. A long click sets selectMode to 1, after
 * which taps and checkboxes toggle each task's selected flag and redraw the list. Open, website
 * and delete actions reach DownloadFileUtils only through the static CallbackHolder.callback, cast
 * to PrivateContentActivity.ContentCallback, and do nothing while it is null.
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
 * files is the list handed to the constructor, not a copy, so the removal in ItemClickListener is
 * seen by anyone else holding that list; each change needs notifyDataSetChanged to reach the rows.
 */
public class PrivateImageAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<DownloadTask> files;
    public PrivateFilesFragment hostFragment;

    /**
     * Holds only the latest bottom sheet: each tap on a more button replaces it, and
     * SheetActionListener dismisses whatever it points at.
     */
    public BottomSheetDialog sheetDialog;

    public PrivateImageAdapter(PrivateFilesFragment fragment, ArrayList<DownloadTask> files) {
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
        PrivateImageAdapter.ViewHolder holder;
        // A view is reused only when its tag holds a ViewHolder. Inflating with a null parent
        // drops the row layout's root layout parameters.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_private_file, null);
            holder = new PrivateImageAdapter.ViewHolder(this);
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
            holder = (PrivateImageAdapter.ViewHolder) view.getTag();
        }

        final DownloadTask aFile = files.get(i);
        holder.fileNameView.setText(aFile.getDisplayName());
        // A stored size of zero or less is replaced by the length on disk and saved with setSize,
        // so later binds skip the read. For example, a stored 0 and a 2,048,000 byte file give a
        // visible size label; a missing file keeps 0 and hides the label.
        if (aFile.getSize() <= 0L && aFile.getFile(activity).exists()) {
            aFile.setSize(aFile.getFile(activity).length());
        }
        if (aFile.getSize() <= 0L) {
            holder.sizeView.setVisibility(View.GONE);
        } else {
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.sizeView.setText(Formatter.formatFileSize(activity, aFile.getSize()));
        }
        // Default look is set before the branches below, so a row with no thumbnail or duration
        // does not keep a recycled row's values.
        holder.iconLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.color.thumb_backg_color));
        holder.thumbView.setVisibility(View.INVISIBLE);
        holder.durationView.setVisibility(View.GONE);

        holder.flagView.setImageResource(R.drawable.ic_movie_black_24dp_private);
        holder.labelView.setImageResource(R.drawable.ic_movie_black_24dp_private);

        // The thumbnail URL wins over the local file; with neither, thumbView stays invisible.
        // Transparent placeholder and error images leave the icon background visible while loading
        // or after a failure, and dontAnimate avoids a fade on recycled rows.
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

        // Cleared on every bind so a row whose duration is known, or whose file is missing, keeps
        // no path from an earlier file.
        holder.durationView.setTag(null);
        // A duration of 0 counts as unknown: a nonzero value is formatted at once, a zero with a
        // file on disk is computed by VideoDurationTask, and a zero with no file leaves the
        // duration hidden.
        if (aFile.duration != 0L) {
            holder.durationView.setVisibility(View.VISIBLE);
            holder.durationView.setText(FormatUtils.formatDuration(aFile.duration));
        } else if (aFile.getFile(activity).exists()) {
            // the tag lets the task check that the view still shows this file
            holder.durationView.setTag(aFile.getPath(activity));
            VideoDurationTask task = new VideoDurationTask(activity, holder.durationView, aFile);
            task.execute();
        }

        // selectMode 0 is the normal list with a more button per row; any other value shows
        // checkboxes copied from each task's selected flag.
        if (hostFragment.selectMode == 0) {
            holder.actionMoreView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.actionMoreView.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(aFile.selected);
        }
        // Listeners are built on every bind so each captures the task now at this position,
        // replacing those on a recycled row.
        holder.actionMoreView.setOnClickListener(new PrivateImageAdapter.MoreClickListener(holder, aFile));
        holder.checkBox.setOnClickListener(new PrivateImageAdapter.CheckClickListener(aFile));
        holder.itemLayout.setOnClickListener(new PrivateImageAdapter.ItemClickListener(aFile));
        holder.itemLayout.setOnLongClickListener(new PrivateImageAdapter.ItemLongClickListener(aFile));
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
            // Unlock is offered only when a file exists at getPath, website only when sourceUrl is
            // non-empty, and delete always; hidden buttons get no listener.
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

            // After setContentView the content sits inside the sheet container that carries the
            // BottomSheetBehavior, so the behaviour and layout params come from the parent.
            ViewParent parent = contentView.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) parent);
            // Measuring with 0, which is UNSPECIFIED, gives the content's natural height, so as
            // the peek height it keeps every button visible even when collapsed.
            contentView.measure(0, 0);
            behavior.setPeekHeight(contentView.getMeasuredHeight());
            // open fully expanded
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // This cast cannot fail once BottomSheetBehavior.from above has accepted the same
            // view's params.
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) ((View) parent).getLayoutParams();
            lp.anchorGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            ((View) parent).setLayoutParams(lp);

            sheetDialog.show();
        }
    }

    /**
     * Handles all three sheet buttons for one task by view id. Unlock and delete only open a
     * confirm dialog and hand the work to a CompletionCallback.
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
                        activity.getString(R.string.unlock_image_title),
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
            // Runs after every branch, so the sheet closes on any wired button, even when the
            // callback is null.
            sheetDialog.dismiss();
        }

        /**
         * Inner to SheetActionListener so it reads that listener's file and passes it to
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
     * Deletes only when CallbackHolder.callback is set; this class itself neither removes the task
     * from files nor redraws.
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
            // The task's flag is the source of truth: it is flipped here, and the redraw copies it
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
            // An existing file is opened: awaitingVideoPick is set on the fragment, the viewed
            // flag is saved through updateTask only on the first open, and the whole files list
            // goes to openWithPermissionCheck.
            if (file.getFile(activity).exists()) {
                hostFragment.awaitingVideoPick = true;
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
                // A missing file loses its row at once; its record is then deleted by recordId,
                // state is set to 1 and the task goes to startFastDownload. A set suffix is first
                // folded into fileName, e.g. title cat and suffix .jpg give cat.jpg and a null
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
            // Enters selection mode with the pressed row already selected, calls
            // setSpaceVisible(true), and asks the activity to rebuild its options menu.
            file.selected = true;
            hostFragment.selectMode = 1;
            hostFragment.setSpaceVisible(true);
            hostFragment.updateTitle(true);
            hostFragment.adapter.notifyDataSetChanged();
            hostFragment.getActivity().supportInvalidateOptionsMenu();
            // Returning true consumes the long press, so the row's click listener does not also
            // fire and toggle it back.
            return true;
        }
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row; it lives in the row's
     * tag. The constructor's adapter argument is not kept.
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

        public ViewHolder(PrivateImageAdapter adapter) {}
    }
}
