/*
 * Backs a recycler list that mixes folder rows (PathItem) with video file rows (FileItem).
 * getItemViewType sorts the rows into two types, and onCreateViewHolder picks a layout for each.
 * All binding is done in bindItemWithPayloads, and only for full binds; a bind that carries
 * payloads leaves the row's text and images as they are. A file row's more button opens a bottom
 * sheet through showMoreSheet. The sheet's share, rename, move-to-private and delete rows go to
 * MediaMenuListener, which calls DownloadFileUtils, logs the action and dismisses the sheet. One
 * sheetDialog field holds the current sheet, and opening a new sheet cancels one that is still
 * showing.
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
import app.ui.FormatUtils;
import app.ui.PathItem;
import analytics.DownloadFileUtils;

import downloader.videodownloader.privatebrowser.R;

import java.io.File;
import java.util.List;

public class MediaListAdapter<T> extends BaseRecyclerAdapter {
    /**
     * Context taken from the fragment at construction. It is used for Glide, sizes and dialogs,
     * and the move-to-private action casts it to Activity, so it must be an Activity there.
     */
    public Context context;
    /**
     * The most recent more sheet. showMoreSheet replaces it, and MediaMenuListener dismisses it
     * after any action.
     */
    public BottomSheetDialog sheetDialog;

    /**
     * A new listener is made on each full bind, so the more button always opens the sheet for the
     * item the row currently shows.
     */
    public class MediaMoreListener implements View.OnClickListener {

        public final FileItem item;

        public MediaMoreListener(FileItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            showMoreSheet(item);
            DownloadFileUtils.logEvent(context, "VideoFolderFragment", "click more");
        }
    }

    /**
     * Builds a new sheet for item each time rather than reusing the old one, so the title and
     * action listeners always refer to this item.
     */
    private void showMoreSheet(FileItem item) {
        // Any exception from cancelling the earlier sheet is printed and ignored, so the new sheet
        // still opens.
        try {
            if (sheetDialog != null && sheetDialog.isShowing()) {
                sheetDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sheetDialog = new BottomSheetDialog(context);

        View sheetView = View.inflate(context, R.layout.bottom_sheet_media, null);

        // One listener serves all four action rows; it tells them apart by view id.
        MediaMenuListener menuListener = new MediaMenuListener(item);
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
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both sides, so the sheet reports its
        // full content height. That height then becomes the peek height.
        sheetView.measure(0, 0);
        behavior.setPeekHeight(sheetView.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Places the sheet at the top centre through the anchor gravity, then writes the params
        // back so the change takes effect.
        layoutParams.anchorGravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(layoutParams);
        sheetDialog.show();
    }

    public class MediaMenuListener implements View.OnClickListener {
        public final FileItem item;

        public MediaMenuListener(FileItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // A click whose id matches no case does nothing beyond dismissing the sheet below.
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
                    // ClassCastException here if context is not an Activity.
                    DownloadFileUtils.lockFile((Activity) context, item);
                    DownloadFileUtils.logEvent(context, "VideoListFragment", "private");
                    break;
                }
            }
            // Rename and delete open their own dialogs before this runs, so those dialogs stay on
            // screen after the sheet closes.
            sheetDialog.dismiss();
        }
    }

    /**
     * getContext returns null if the fragment is not attached yet, and context would then stay
     * null for every later bind.
     */
    public MediaListAdapter(BaseFragment fragment) {
        context = fragment.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the folder layout, and every other type gets the video row layout.
        if (viewType == 1) {
            return new SparseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false));
        } else {
            return new SparseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false));
        }
    }

    // 文件夹项为类型 1，视频项为类型 0
    @Override
    public int getItemViewType(int position) {
        Object obj = getItemAt(position);
        // For example, a PathItem at position 3 gives type 1, and a FileItem there gives type 0.
        return obj instanceof PathItem ? 1 : 0;
    }

    @Override
    public void bindItem(SparseViewHolder holder, int position) {

    }

    @Override
    public void bindItemWithPayloads(SparseViewHolder holder, int position, List payloads) {
        Object obj = getItemAt(position);
        if (obj instanceof PathItem) {
            PathItem childOne = (PathItem) obj;
            // The position tag under R.id.select is set even for payload binds, so it follows the
            // row after moves.
            holder.itemView.setTag(R.id.select, position);
            if (payloads == null || payloads.isEmpty()) {
                holder.findTextView(R.id.name)
                        .setText(new File(childOne.path).getName());
                holder.findTextView(R.id.count)
                        .setText(String.format("(%d)", childOne.children.size()));
                holder.findView(R.id.indicator)
                        .setRotation(childOne.isDirectory ? 0 : FormatUtils.isRtl() ? 90 : -90);
            }
            // Returns early so the FileItem cast below is only reached by non-folder rows.
            return;
        }

        // Any item that is not a PathItem is treated as a FileItem; another type would throw
        // ClassCastException.
        FileItem item = (FileItem) obj;

        if (payloads == null || payloads.isEmpty()) {
            // A 2 dp corner radius, converted to pixels for the current screen density.
            int radius = AdHelper.dpToPx(context, 2);
            com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(context)
                    .load(item.file);
            request.placeholder(R.color.transparent);
            // The thumbnail is centre-cropped first and then rounded on all four corners with no
            // margin.
            request.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new jp.wasabeef.glide.transformations.RoundedCornersTransformation(context,
                    radius, 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL));
            request.into(holder.findImageView(R.id.iv_thumb));

            holder.findTextView(R.id.tv_file_name).setText(item.file.getName());
            holder.findTextView(R.id.tv_size)
                    .setText(Formatter.formatFileSize(context, item.file.length()));
            holder.findImageView(R.id.iv_action_more)
                    .setOnClickListener(new MediaMoreListener(item));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
