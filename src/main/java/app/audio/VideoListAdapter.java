/*
 * Backs a recycler list of video file rows, each bound from a FileItem, with one row layout for
 * every position. bindItemWithPayloads fills the thumbnail, name, size and more button, and only
 * on full binds; binds that carry payloads leave the row as it is. The more button calls
 * showMoreSheet, which opens a bottom sheet with share, rename, move-to-private and delete
 * actions. VideoMenuListener runs each action through DownloadFileUtils, logs it and dismisses the
 * sheet. The sheetDialog field holds the current sheet, and a sheet that is still showing is
 * cancelled before a new one opens.
 */
package app.audio;

import android.app.Activity;
import android.content.Context;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ads.util.AdHelper;
import app.ui.FileItem;
import analytics.DownloadFileUtils;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.app.PrivateApp;

import java.util.List;

public class VideoListAdapter extends BaseRecyclerAdapter {
    /**
     * Context from the fragment at construction. Glide and the dialogs use it, and move-to-private
     * casts it to Activity.
     */
    public Context context;
    /**
     * The current more sheet, replaced by showMoreSheet and dismissed after any menu action.
     */
    public BottomSheetDialog sheetDialog;

    /**
     * Made on each full bind, so it always holds the item the row currently shows.
     */
    public class VideoMoreListener implements View.OnClickListener {

        public final FileItem item;

        public VideoMoreListener(FileItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            showMoreSheet(item);
            DownloadFileUtils.logEvent(context, "VideoListFragment", "click more");
        }
    }

    /**
     * Each call builds a new sheet whose title and listener refer to item.
     */
    private void showMoreSheet(FileItem item) {
        // Failures while cancelling the old sheet are printed and skipped, so the new sheet still
        // opens.
        try {
            if (sheetDialog != null && sheetDialog.isShowing()) {
                sheetDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sheetDialog = new BottomSheetDialog(context);

        View sheetView = View.inflate(context, R.layout.bottom_sheet_media, null);

        VideoMenuListener menuListener = new VideoMenuListener(item);
        sheetView.findViewById(R.id.vt_share).setOnClickListener(menuListener);
        sheetView.findViewById(R.id.vt_rename).setOnClickListener(menuListener);
        sheetView.findViewById(R.id.vt_move_to_private).setOnClickListener(menuListener);
        sheetView.findViewById(R.id.vt_delete).setOnClickListener(menuListener);

        TextView title = sheetView.findViewById(R.id.sheet_title);
        title.setText(item.label());

        sheetDialog.setContentView(sheetView);

        // 取父View的行为，按内容高度展开
        View parent = (View) sheetView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) measures with UNSPECIFIED specs, which gives the full content height used
        // as the peek height.
        sheetView.measure(0, 0);
        behavior.setPeekHeight(sheetView.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Sets the sheet's own gravity to top centre; the params must be written back for the
        // change to apply.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(layoutParams);
        sheetDialog.show();
    }

    public class VideoMenuListener implements View.OnClickListener {
        public final FileItem item;

        public VideoMenuListener(FileItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // An id that matches no case still reaches the dismiss below.
            switch (v.getId()) {
                case R.id.vt_share: {
                    DownloadFileUtils.shareFile(context, item.file, "video/*");
                    DownloadFileUtils.logEvent(context, "VideoListFragment", "share");
                    break;
                }
                case R.id.vt_rename: {
                    DownloadFileUtils.showRenameDialog(context, item);
                    DownloadFileUtils.logEvent(context, "VideoListFragment", "rename");
                    break;
                }
                case R.id.vt_delete: {
                    DownloadFileUtils.confirmDelete(context, item, null);
                    DownloadFileUtils.logEvent(context, "VideoListFragment", "delete");
                    break;
                }
                case R.id.vt_move_to_private: {
                    // Throws ClassCastException if context is not an Activity.
                    DownloadFileUtils.lockFile((Activity) context, item);
                    DownloadFileUtils.logEvent(context, "VideoListFragment", "private");
                    break;
                }
            }
            // Runs after every branch; rename and delete dialogs opened above remain on screen
            // after the sheet closes.
            sheetDialog.dismiss();
        }
    }

    public VideoListAdapter(VideoListFragment fragment) {
        // Stays null if the fragment has no context at construction.
        context = fragment.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One row layout for every position, since this adapter has no folder rows.
        return new SparseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false));
    }

    @Override
    public void bindItem(SparseViewHolder holder, int position) {

    }

    @Override
    public void bindItemWithPayloads(SparseViewHolder holder, int position, List payloads) {
        // Every item is cast to FileItem; any other type throws ClassCastException.
        FileItem item = (FileItem) getItemAt(position);

        if (payloads == null || payloads.isEmpty()) {
            // The 2 dp radius is converted with the application instance, not the adapter's
            // context, so it also works when context is null.
            int radius = AdHelper.dpToPx(PrivateApp.instance, 2);
            com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(context)
                    .load(item.file);
            request.placeholder(R.color.transparent);
            // Centre-crops the thumbnail first, then rounds all four corners with that radius and
            // no margin.
            request.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new jp.wasabeef.glide.transformations.RoundedCornersTransformation(context,
                    radius, 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL));
            request.into(holder.findImageView(R.id.iv_thumb));
            holder.findTextView(R.id.tv_file_name).setText(item.file.getName());
            // A missing file has length 0 and shows as a zero size.
            holder.findTextView(R.id.tv_size).setText(Formatter.formatFileSize(PrivateApp.instance, item.file.length()));
            holder.findImageView(R.id.iv_action_more)
                    .setOnClickListener(new VideoMoreListener(item));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
