/*
 * Shows a list of folder-name strings, one TextView per row, and reuses inflated rows through a
 * tagged holder. getItem returns the position itself, not the name, so callers read names from
 * folderNames by that position.
 */
package app.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> folderNames;

    public FolderAdapter(Context context, ArrayList<String> folderNames) {
        this.context = context;
        this.folderNames = folderNames;
    }

    @Override
    public int getCount() {
        return this.folderNames.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderAdapter.FolderViewHolder holder;
        // A recycled view without a tag is inflated afresh, so the cast in the else branch only
        // ever sees a FolderViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_folder, (ViewGroup) null);
            holder = new FolderAdapter.FolderViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_folder_name);
            convertView.setTag(holder);
        } else {
            holder = (FolderAdapter.FolderViewHolder) convertView.getTag();
        }

        // The name is read by position on every bind, so changes to folderNames show up on the
        // next rebind.
        holder.nameView.setText((CharSequence) this.folderNames.get(position));
        return convertView;
    }

    public class FolderViewHolder {
        public TextView nameView;
    }
}
