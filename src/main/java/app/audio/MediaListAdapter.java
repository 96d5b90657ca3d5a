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

import app.ads.util.AdHelper;
import app.ui.FileItem;
import app.ui.MediaScanner;
import app.ui.PathItem;
import analytics.DownloadFileUtils;

import downloader.videodownloader.privatebrowser.R;

import java.io.File;
import java.util.List;

/**
 * Mixes folder rows (PathItem, view type 1) and video rows (FileItem, view type 0). c and f must
 * agree on these numbers.
 */
public class MediaListAdapter<T> extends BaseRecyclerAdapter {
    public Context context;
    public c.h.b.e.h.b_2 sheetDialog;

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
     * Keeps one sheet in sheetDialog. A showing sheet is cancelled first, and an error from cancel
     * is only printed so the new sheet still opens.
     */
    private void showMoreSheet(FileItem item) {
        try {
            if (sheetDialog != null && sheetDialog.isShowing()) {
                sheetDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sheetDialog = new c.h.b.e.h.b_2(context);

        View sheetView = View.inflate(context, R.layout.bottom_sheet_media, null);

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
        BottomSheetBehavior behavior = BottomSheetBehavior.G(parent);
        // Specs of 0 are UNSPECIFIED, so the view reports its full content height.
        sheetView.measure(0, 0);
        behavior.J(sheetView.getMeasuredHeight());
        behavior.K(BottomSheetBehavior.STATE_EXPANDED);
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.d = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(layoutParams);
        sheetDialog.show();
    }

    /**
     * The sheet is dismissed after any click, even from an id outside the switch.
     */
    public class MediaMenuListener implements View.OnClickListener {
        public final FileItem item;

        public MediaMenuListener(FileItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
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
                    // Throws ClassCastException unless context is an Activity.
                    DownloadFileUtils.lockFile((Activity) context, item);
                    DownloadFileUtils.logEvent(context, "VideoListFragment", "private");
                    break;
                }
            }
            sheetDialog.dismiss();
        }
    }

    public MediaListAdapter(BaseFragment fragment) {
        context = fragment.j();
    }

    @Override
    public RecyclerView.d0 f(ViewGroup parent, int viewType) {
        // Only type 1 gets the folder layout; any other type gets the video row.
        if (viewType == 1) {
            return new SparseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false));
        } else {
            return new SparseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false));
        }
    }

    // 文件夹项为类型 1，视频项为类型 0
    @Override
    public int c(int position) {
        Object obj = getItemAt(position);
        // Anything that is not a PathItem, null included, is type 0 and is later cast to FileItem.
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
            // The position tag is written before the payload check, so even a partial rebind
            // refreshes it.
            holder.a.setTag(R.id.select, position);
            if (payloads == null || payloads.isEmpty()) {
                holder.findTextView(R.id.name)
                        .setText(new File(childOne.path).getName());
                holder.findTextView(R.id.count)
                        .setText(String.format("(%d)", childOne.children.size()));
                holder.findView(R.id.indicator)
                        .setRotation(childOne.isDirectory ? 0 : MediaScanner.isRtl() ? 90 : -90);
            }
            // Returning here keeps folder rows away from the FileItem cast below.
            return;
        }

        // Every non-PathItem item must be a FileItem or this cast throws.
        FileItem item = (FileItem) obj;

        // Binds carrying payloads skip all of this, so the thumbnail is not reloaded.
        if (payloads == null || payloads.isEmpty()) {
            int radius = AdHelper.dpToPx(context, 2);
            c.e.a.d_2 request = c.e.a.g_2.i(context)
                    .a(item.file);
            request.m = R.color.transparent;
            request.k(new c.e.a.o.k.d.e_2(context), new h.a.a.a.b_2(context,
                    radius, 0, h.a.a.a.b_2.a_2.ALL));
            request.e(holder.findImageView(R.id.iv_thumb));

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
