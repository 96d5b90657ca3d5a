/*
 * Binds StatusItem entries to square grid cells that show a Glide thumbnail and a play icon for
 * MP4 items. A long click turns on the shared selectionMode flag. After that, taps toggle each
 * item's selected flag and the hosting activity refreshes its title. Outside selection mode, a tap
 * wraps the item in a DownloadTask and opens the video or image preview activity.
 */
package app.statussaver;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridania.statussaver.activity.StatusImagePreActivity;
import com.bridania.statussaver.activity.StatusSaverActivity;
import com.bridania.statussaver.activity.StatusVideoPreActivity;

import analytics.DownloadTask;
import app.ui.AppUtils;
import app.ui.FormatUtils;
import com.bumptech.glide.Glide;

import downloader.videodownloader.privatebrowser.R;

import java.io.File;
import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public List<StatusItem> items;
    public StatusSaverActivity activity;

    /**
     * Shared by every listener below. It is set only by a long click and is never cleared in this
     * class.
     */
    public boolean selectionMode = false;

    public StatusAdapter(StatusSaverActivity activity, List<StatusItem> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        StatusViewHolder holder = (StatusViewHolder) viewHolder;

        StatusItem item = items.get(position);
        Glide.with(activity).load(item.path).into(holder.imageView);
        // The checkbox is reset before the mode check because recycled holders can still carry the
        // state of a previous item.
        holder.saveCheckBox.setChecked(false);
        if (item.getMimeType().equals("video/mp4")){
            holder.playIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.playIcon.setVisibility(View.GONE);
        }

        // In selection mode, a darkened overlay marks selected items. Tapping the overlay toggles
        // the item instead of opening it.
        if (selectionMode) {
            holder.saveCheckBox.setChecked(item.selected);
            holder.saveOverlay.setVisibility(View.VISIBLE);
            holder.saveOverlay.setBackgroundResource(item.selected
                    ? R.color.status_saver_half_transparent_black
                    : R.color.status_saver_transparent);
            holder.saveOverlay.setOnClickListener(new SelectClickListener(item));
        }
        else {
            holder.saveOverlay.setVisibility(View.GONE);
            holder.itemView.setOnLongClickListener(new LongClickListener(item));
        }

        // The same tap listener serves both modes and checks selectionMode when it fires, not when
        // it is bound.
        holder.itemView.setOnClickListener(new ItemClickListener(item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.status_saver_grid_item, parent, false);
        int gridMargin = AppUtils.dpToPx(4.0F);
        // Fits two square cells plus three margins into the screen width. For example, if
        // dpToPx(4) returns 12 on a 1080-pixel screen, each cell is (1080 - 36) / 2 = 522 pixels
        // wide and tall.
        int itemWidth = (FormatUtils.getScreenWidth(activity) - (gridMargin * 3)) / 2;
        itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
        return new StatusViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView playIcon;
        public View saveOverlay;
        public CheckBox saveCheckBox;

        public StatusViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            playIcon = itemView.findViewById(R.id.iv_play);
            saveOverlay = itemView.findViewById(R.id.rl_save);
            saveCheckBox = itemView.findViewById(R.id.cb_save);
        }
    }

    public class LongClickListener implements View.OnLongClickListener {

        public final StatusItem item;

        public LongClickListener(StatusItem item) {
            this.item = item;
        }

        @Override
        public boolean onLongClick(View v) {
            selectionMode = true;
            item.selected = true;

            // Rebinds every cell so that all of them switch to overlay mode, not just the one that
            // was pressed.
            notifyDataSetChanged();
            activity.updateTitle(true);
            return true;
        }
    }

    public class SelectClickListener implements View.OnClickListener {

        public final StatusItem item;

        public SelectClickListener(StatusItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            item.selected = !item.selected;

            notifyDataSetChanged();
            activity.updateTitle(true);
        }
    }

    public class ItemClickListener implements View.OnClickListener {

        public final StatusItem item;

        public ItemClickListener(StatusItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            // While selecting, a tap toggles the item exactly like an overlay tap and does not
            // open a preview.
            if (selectionMode) {
                item.selected = !item.selected;
                notifyDataSetChanged();
                activity.updateTitle(true);
                return;
            }

            File file = new File(item.path);

            DownloadTask task = new DownloadTask();
            task.fileName = item.name;

            // The preview gets the containing folder and the file name separately, both taken from
            // the item's path.
            task.folderPath = file.getParent();

            Intent intent;
            if (item.getMimeType().equals("video/mp4")){
                // MP4 is type 2 and JPEG is type 3. An item with no MIME type falls into the JPEG
                // branch because getMimeType returns image/jpeg by default.
                task.fileType = 2;
                intent = new Intent(activity, StatusVideoPreActivity.class);
            }
            else if (item.getMimeType().equals("image/jpeg")) {
                task.fileType = 3;
                intent = new Intent(activity, StatusImagePreActivity.class);
            } else {
                // Any other MIME type ends the tap without opening a preview.
                if(item.getMimeType().equals("audio/mpeg"))
                {task.fileType = 4;return;}
                return;
            }

            // The task travels as the extra named "record". The flag tells the preview it was
            // opened from this status grid.
            intent.putExtra("record",task);
            intent.putExtra("isStatusSaver",true);
            activity.startActivity(intent);
        }
    }
}
