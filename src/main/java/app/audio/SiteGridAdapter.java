/*
 * Fills a grid of site shortcut tiles from a list of ConfigEntry. Each tile is square and a third
 * of the screen width wide, and its icon takes three quarters of that. The background colour and
 * text colour are parsed from strings in the entry. The icon is loaded with Glide, from a resource
 * id or a URL. Rows are recycled by keeping a SiteViewHolder in each view's tag.
 */
package app.audio;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ConfigEntry;
import app.ui.FormatUtils;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;

public class SiteGridAdapter extends BaseAdapter {
    public Context context;
    /**
     * Tile side in pixels, rounded to the nearest pixel: a 1080 px screen gives 360, and a 1000 px
     * screen gives 333.33 + 0.5, truncated to 333.
     */
    public int itemSize;
    /**
     * getCount reads this list's size on every call, so changes to the list appear after the grid
     * is refreshed.
     */
    public ArrayList<ConfigEntry> items;

    public SiteGridAdapter(Context context, ArrayList<ConfigEntry> items) {
        this.context = context;
        this.items = items;
        this.itemSize = (int) ((FormatUtils.getScreenWidth(context) / 3.0f) + 0.5);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; getView reads entries from items directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SiteViewHolder holder;
        View rowView;
        // A convertView without a holder tag is not reused, and a new row is inflated instead.
        if (convertView == null || convertView.getTag() == null) {
            rowView = LayoutInflater.from(this.context).inflate(R.layout.item_video_site, null);
            holder = new SiteViewHolder();
            holder.siteBackground = rowView.findViewById(R.id.site_backg);
            holder.icon = rowView.findViewById(R.id.icon);
            holder.name = rowView.findViewById(R.id.name);
            holder.adBadge = rowView.findViewById(R.id.iv_ad);

            rowView.setTag(holder);
        } else {
            holder = (SiteViewHolder) convertView.getTag();
            rowView = convertView;
        }
        // Sizes are set again on every call because a recycled row may come from a different
        // layout pass.
        ViewGroup.LayoutParams params = holder.siteBackground.getLayoutParams();
        int itemSize = this.itemSize;
        params.width = itemSize;
        params.height = itemSize;
        holder.siteBackground.setLayoutParams(params);

        ViewGroup.LayoutParams params1 = holder.icon.getLayoutParams();
        // The icon is three quarters of the tile: 360 gives 270, and 333 gives 83.25 * 3 = 249.75,
        // truncated to 249.
        int iconSize = (int) ((((float) itemSize) / 4.0f) * 3.0f);
        params1.width = iconSize;
        params1.height = iconSize;
        holder.icon.setLayoutParams(params1);

        ConfigEntry item = this.items.get(position);
        // item.rotatingText and item.color must be color strings; Color.parseColor throws
        // IllegalArgumentException otherwise.
        holder.siteBackground.setBackgroundColor(Color.parseColor(item.rotatingText));
        holder.name.setText(item.title);
        holder.name.setTextColor(Color.parseColor(item.color));
        com.bumptech.glide.DrawableTypeRequest request;
        if (item.isRemote) {
            holder.adBadge.setVisibility(View.VISIBLE);
            // Only a remote entry with iconRes 0 loads from item.iconUrl, with site_default set on
            // the request.
            if (item.iconRes == 0) {
                request = com.bumptech.glide.Glide.with(this.context).load(item.iconUrl);
                request.dontAnimate();
                request.placeholder(Integer.valueOf((int) R.mipmap.site_default));
                request.error(Integer.valueOf((int) R.mipmap.site_default));
            } else {
                request = com.bumptech.glide.Glide.with(this.context).load(Integer.valueOf(item.iconRes));
                request.dontAnimate();
            }
        } else {
            // Fixed entries hide the badge and always load by item.iconRes, even when it is 0.
            holder.adBadge.setVisibility(View.GONE);
            request = com.bumptech.glide.Glide.with(this.context).load(Integer.valueOf(item.iconRes));
            request.dontAnimate();
        }
        // Glide replaces any earlier request on this ImageView, so a recycled row does not keep
        // the old tile's icon.
        request.into(holder.icon);
        return rowView;
    }

    /**
     * Caches the four child views of a tile, so getView skips findViewById on reused rows.
     */
    public class SiteViewHolder {
        public ImageView adBadge;
        public TextView name;
        public RelativeLayout siteBackground;
        public ImageView icon;

    }
}
