/*
 * ListView adapter that shows each WebsiteItem as a row with an icon and a name, reusing rows
 * through a ViewHolder kept in each view's tag.
 */
package app.media.extract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import downloader.videodownloader.privatebrowser.R;

import java.util.List;

public class WebsiteAdapter extends BaseAdapter {

    public Context context;
    public List<WebsiteItem> items;

    public WebsiteAdapter(Context context, List<WebsiteItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the WebsiteItem, so callers that need the item must
        // read it from items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a new row when there is no view to recycle or the view has no holder tag;
        // otherwise it reuses the cached child views.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_item_website, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.common_iv_icon);
            holder.title = convertView.findViewById(R.id.common_tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WebsiteItem item = items.get(position);

        // Only iconRes and name are shown in the row; the item's other fields are not read here.
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.name);

        return convertView;
    }

    public class ViewHolder {
        public TextView title;
        public ImageView icon;
    }

}
