/*
 * Adapter for a mixed list of folder entries (PathItem) and files (FileItem). Folders use view
 * type 1 with the image_folder_item layout, and everything else uses type 0 with image_item. Rows
 * are bound only when there are no payloads: folders get their name, child count and indicator,
 * and files get a Glide thumbnail of their path.
 */
package app.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.FileItem;
import app.ui.FormatUtils;
import app.ui.PathItem;

import app.ads.util.AdHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import downloader.videodownloader.privatebrowser.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.io.File;
import java.util.List;

public class MediaGroupAdapter<T> extends BaseRecyclerAdapter<T> {
    public Context context;

    public MediaGroupAdapter(BaseFragment fragmentHost) {
        this.context = fragmentHost.getContext();
    }

    public int getItemViewType(int position) {
        return getItemAt(position) instanceof PathItem ? 1 : 0;
    }

    public void bindItemWithPayloads(SparseViewHolder holder, int pos, List payloads) {
        T anyItem = getItemAt(pos);
        if (anyItem instanceof PathItem) {
            PathItem item = (PathItem) anyItem;
            if (payloads == null || payloads.isEmpty()) {
                holder.findTextView(R.id.name).setText(new File(item.path).getName());
                // E.g. a folder with 12 children shows "(12)".
                holder.findTextView(R.id.count).setText(String.format("(%d)", new Object[]{Integer.valueOf(item.children.size())}));
                // Directories keep the indicator unrotated; other entries rotate it -90 degrees in
                // left-to-right layouts and 90 in right-to-left ones.
                holder.findView(R.id.indicator).setRotation(item.isDirectory ? 0.0f : (float) (FormatUtils.isRtl() ? 90 : -90));
                return;
            }
            return;
        }
        // Any item that is not a PathItem is cast to FileItem, which throws ClassCastException for
        // other types.
        FileItem item1 = (FileItem) anyItem;
        if (payloads == null || payloads.isEmpty()) {
            Glide.with(context).load(item1.path()).bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, AdHelper.dpToPx(context, 2.0f), 0, RoundedCornersTransformation.CornerType.ALL)).into(holder.findImageView(R.id.cover));
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new SparseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_folder_item, parent, false));
        }
        return new SparseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false));
    }

    public void bindItem(SparseViewHolder holder, int pos) {
    }
}
