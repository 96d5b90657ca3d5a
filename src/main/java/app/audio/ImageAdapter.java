/*
 * Grid adapter that shows each FileItem as a thumbnail that Glide loads from the file's absolute
 * path, center-cropped with 2dp rounded corners into the cover image of image_item. All drawing
 * happens in bindItemWithPayloads while bindItem stays empty, and a rebind with a non-empty
 * payload list leaves the image as it is. Clicks go through the base class to clickListener.
 */
package app.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.FileItem;

import app.ads.util.AdHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import downloader.videodownloader.privatebrowser.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class ImageAdapter extends BaseRecyclerAdapter {
    public Context context;

    public ImageAdapter(BaseFragment activityHost) {
        context = activityHost.getContext();
    }

    public void bindItemWithPayloads(SparseViewHolder holder, int pos, List payloads) {
        FileItem item = (FileItem) getItemAt(pos);
        if (payloads == null || payloads.isEmpty()) {
            Glide.with(context).load(item.file.getAbsolutePath()).bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, AdHelper.dpToPx(context, 2.0f), 0, RoundedCornersTransformation.CornerType.ALL)).into(holder.findImageView(R.id.cover));
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SparseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false));
    }

    public void bindItem(SparseViewHolder holder, int pos) {
    }

    public void onClick(View v) {
        super.onClick(v);
    }
}
