/*
 * Lists the download tasks from the activity's list as selectable rows, each showing a name, size,
 * thumbnail and duration. getView reuses a row's ViewHolder when its tag holds one, rebinds every
 * field from the task at that position, and attaches fresh click listeners bound to that task.
 * Tapping either the checkbox or the row flips the task's selected flag, redraws the list and
 * calls the activity's updateTitle, so selection lives in the DownloadTask objects rather than in
 * the adapter.
 */
package app.pin.ui;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridania.pincode.activity.SelectVideoActivity;

import app.util.VideoDurationTask;
import app.ui.FormatUtils;
import analytics.DownloadTask;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;

public class PrivateFileAdapter extends BaseAdapter {
    public SelectVideoActivity activity;
    /**
     * Holds the same list object the constructor received, so changes the activity makes to it
     * appear after notifyDataSetChanged.
     */
    public ArrayList<DownloadTask> files;

    public PrivateFileAdapter(SelectVideoActivity activity, ArrayList<DownloadTask> files) {
        this.activity = activity;
        this.files = files;
    }

    public int getCount() {
        return files.size();
    }

    /**
     * Always null, so items must be read from the files list, not through getItem.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * The position doubles as the id, so an id belongs to a slot, not to a task, once the list
     * changes.
     */
    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View view, ViewGroup group) {

        ViewHolder holder;
        // A recycled view is reused only when it carries a ViewHolder tag; otherwise a new row is
        // inflated and tagged.
        if (view != null && view.getTag() != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            // Inflated without a parent, so the layout_ attributes on the row's root in XML are
            // not applied.
            view = LayoutInflater.from(activity).inflate(R.layout.item_private_file, null);
            holder = new ViewHolder();
            holder.itemLayout = view.findViewById(R.id.item_layout);
            holder.iconLayout = view.findViewById(R.id.icon_layout);
            holder.thumbView = view.findViewById(R.id.thumb);
            holder.flagView = view.findViewById(R.id.flag);
            holder.durationView = view.findViewById(R.id.duration);
            holder.fileNameView = view.findViewById(R.id.file_name);
            holder.checkBox = view.findViewById(R.id.checkbox);
            holder.moreView = view.findViewById(R.id.action_more);
            holder.sizeView = view.findViewById(R.id.size);
            holder.labelView = view.findViewById(R.id.label);
            TextView haveView = view.findViewById(R.id.have_view);
            view.setTag(holder);
        }
        DownloadTask file = files.get(position);
        holder.fileNameView.setText(file.getName());
        // A size of zero or less is filled in from the file on disk and stored on the task, so
        // later binds of that task skip the lookup; when the file is missing, the size view is
        // hidden.
        if (file.getSize() <= 0 && file.getFile(activity).exists()) {
            file.setSize(file.getFile(activity).length());
        }
        if (file.getSize() <= 0) {
            holder.sizeView.setVisibility(View.GONE);
        } else {
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.sizeView.setText(Formatter.formatFileSize(activity, file.getSize()));
        }
        // Background, thumbnail visibility, duration and icons are reset first because a recycled
        // row may still show the previous task's values.
        holder.iconLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.color.thumb_backg_color));
        holder.thumbView.setVisibility(View.INVISIBLE);
        holder.durationView.setVisibility(View.GONE);
        holder.flagView.setImageResource(R.drawable.ic_movie_black_24dp_private);
        holder.labelView.setImageResource(R.drawable.ic_movie_black_24dp_private);
        // The thumbnail comes from thumbUrl when set, otherwise from the file itself; with
        // neither, the thumb view stays invisible. Placeholder and error images are transparent.
        if (!TextUtils.isEmpty(file.thumbUrl)) {
            holder.thumbView.setVisibility(View.VISIBLE);
            com.bumptech.glide.DrawableTypeRequest builder = com.bumptech.glide.Glide.with(activity).load(file.thumbUrl);
            builder.placeholder(R.color.transparent);
            builder.error(R.color.transparent);
            builder.dontAnimate();
            builder.into(holder.thumbView);
        } else if (file.getFile(activity).exists()) {
            holder.thumbView.setVisibility(View.VISIBLE);
            com.bumptech.glide.DrawableTypeRequest builder = com.bumptech.glide.Glide.with(activity).load(file.getFile(activity));
            builder.placeholder(R.color.transparent);
            builder.error(R.color.transparent);
            builder.dontAnimate();
            builder.into(holder.thumbView);
        }
        // The tag is cleared on every bind and set to the thumb path only when a VideoDurationTask
        // starts, so a recycled row never keeps the previous task's path.
        holder.durationView.setTag(null);
        // A stored duration is shown directly; otherwise, when the file exists, a
        // VideoDurationTask is started with this view and task.
        if (file.duration != 0) {
            holder.durationView.setVisibility(View.VISIBLE);
            holder.durationView.setText(FormatUtils.formatDuration(file.duration));
        } else if (file.getFile(activity).exists()) {
            holder.durationView.setTag(file.getThumbPath(activity));
            new VideoDurationTask(activity, holder.durationView, file).execute();
        }

        holder.moreView.setVisibility(View.INVISIBLE);
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.checkBox.setChecked(file.selected);
        // New listeners on every bind capture the current task, so a recycled row toggles the item
        // it now shows.
        holder.checkBox.setOnClickListener(new CheckBoxClickListener(file));
        holder.itemLayout.setOnClickListener(new ItemLayoutClickListener(file));

        return view;
    }

    public class CheckBoxClickListener implements View.OnClickListener {
        public final DownloadTask file;

        public CheckBoxClickListener(DownloadTask file) {
            this.file = file;
        }

        @Override
        public void onClick(View view) {
            // Both listeners flip the same flag. notifyDataSetChanged rebinds the visible rows so
            // the checkbox reflects it, and updateTitle lets the activity refresh its title.
            file.selected = !file.selected;
            notifyDataSetChanged();
            activity.updateTitle();
        }
    }

    public class ItemLayoutClickListener implements View.OnClickListener {
        public final DownloadTask file;

        public ItemLayoutClickListener(DownloadTask file) {
            this.file = file;
        }

        @Override
        public void onClick(View view) {
            file.selected = !file.selected;
            notifyDataSetChanged();
            activity.updateTitle();
        }
    }

    public class ViewHolder {
        public RelativeLayout itemLayout;
        public RelativeLayout iconLayout;
        public ImageView thumbView;
        public ImageView flagView;
        public TextView durationView;
        public TextView fileNameView;
        public ImageView labelView;
        public CheckBox checkBox;
        public ImageView moreView;
        public TextView sizeView;
    }
}
