/*
 * Lists the available formats of a download as radio-button rows in a drawer and tracks which one
 * is picked. The constructor chooses the first selection from the last used quality in
 * UserSettings, falling back to the first format not yet downloaded, and passes it to the
 * DrawerRenameView. getView shows each format's quality label, its size state and either a
 * downloaded icon or a radio button checked for selectedIndex. Tapping a row either opens an
 * already downloaded file and closes the drawer, or moves selectedIndex, redraws the list and
 * rebinds the rename view to the new format.
 */
package app.audio;

import android.app.Activity;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.model.CancelHolder;
import app.model.NullHolder;
import app.ui.UserSettings;
import analytics.DownloadFileUtils;
import analytics.DownloadTask;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;
import downloader.videodownloader.privatebrowser.self.view.DrawerRenameView;

import org.greenrobot.eventbus.EventBus;

import main.drawer.host.DrawerController;

import java.util.ArrayList;

public class ResolutionAdapter extends BaseAdapter {
    public Activity activity;
    public ArrayList<DownloadTask> formats;
    public DrawerController listener;
    public DrawerRenameView drawerView;
    public int selectedIndex = -1;

    @Override
    public int getCount() {
        return this.formats.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows read formats directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResolutionViewHolder viewHolder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_manual_drawer, null);
            viewHolder = new ResolutionViewHolder(this);
            viewHolder.downloadedIcon = convertView.findViewById(R.id.downloaded);
            viewHolder.radioButton = convertView.findViewById(R.id.rb_select);
            viewHolder.resolutionView = convertView.findViewById(R.id.tv_resolution);
            viewHolder.sizeView = convertView.findViewById(R.id.size);
            viewHolder.downloadLayout = convertView.findViewById(R.id.downloadLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ResolutionViewHolder) convertView.getTag();
        }
        // For a position past the end of formats, the recycled row is returned with its old
        // contents.
        if (formats != null && position < formats.size()) {
            DownloadTask formatItem = (DownloadTask) this.formats.get(position);
            int quality = formatItem.quality;
            // Quality 0 is labelled 240p and 10 as audio; any other value is shown as is, e.g. 720
            // becomes "720p".
            if (quality == 0) {
                viewHolder.resolutionView.setText("240p");
            } else if (quality == 10) {
                viewHolder.resolutionView.setText(activity.getString(R.string.audio));
            } else {
                viewHolder.resolutionView.setText(formatItem.quality + "p");
            }
            // Downloaded formats cannot be selected: the radio button is hidden and only the
            // downloaded icon shows.
            if (formatItem.downloaded) {
                viewHolder.downloadedIcon.setVisibility(View.VISIBLE);
                viewHolder.radioButton.setVisibility(View.INVISIBLE);
                viewHolder.resolutionView.setTextColor(activity.getResources().getColor(R.color.white));
                viewHolder.sizeView.setTextColor(activity.getResources().getColor(R.color.drawer_text_color));
            } else {
                viewHolder.downloadedIcon.setVisibility(View.INVISIBLE);
                viewHolder.radioButton.setVisibility(View.VISIBLE);
                if (position == this.selectedIndex) {
                    viewHolder.radioButton.setChecked(true);
                    viewHolder.resolutionView.setTextColor(activity.getResources().getColor(R.color.accent_color));
                    viewHolder.sizeView.setTextColor(activity.getResources().getColor(R.color.accent_color));
                } else {
                    viewHolder.radioButton.setChecked(false);
                    viewHolder.resolutionView.setTextColor(activity.getResources().getColor(R.color.white));
                    viewHolder.sizeView.setTextColor(activity.getResources().getColor(R.color.drawer_text_color));
                }
            }
            // A negative size shows the loading text, zero hides the size line, and a positive
            // size is formatted as a readable file size.
            if (formatItem.getSize() < 0) {
                viewHolder.sizeView.setVisibility(View.VISIBLE);
                viewHolder.sizeView.setText(activity.getString(R.string.loading));
            } else if (formatItem.getSize() == 0) {
                viewHolder.sizeView.setVisibility(View.GONE);
            } else {
                viewHolder.sizeView.setVisibility(View.VISIBLE);
                viewHolder.sizeView.setText(Formatter.formatFileSize(activity, formatItem.getSize()));
            }
            viewHolder.downloadLayout.setOnClickListener(new ResolutionClickListener(formatItem, position));
        }
        return convertView;
    }

    public ResolutionAdapter(final Activity activity, ArrayList<DownloadTask> downloads, final DrawerController drawerController, final DrawerRenameView renameView) {
        this.activity = activity;
        this.formats = downloads;
        this.listener = drawerController;
        this.drawerView = renameView;

        // A saved lastDownloadQuality of 10000 selects the first format, as long as that format is
        // not downloaded.
        if (UserSettings.getInstance(activity).lastDownloadQuality == 10000 && downloads.size() > 0 && !((DownloadTask) downloads.get(0)).downloaded) {
            this.selectedIndex = 0;
        } else if (UserSettings.getInstance(activity).lastDownloadQuality > 0) {
            for (int a = 0; a < downloads.size(); a++) {
                DownloadTask downloadItem = (DownloadTask) downloads.get(a);
                if (!downloadItem.downloaded && downloadItem.quality == UserSettings.getInstance(activity).lastDownloadQuality) {
                    this.selectedIndex = a;
                    break;
                }
            }
        }
        // With no match, the first format not yet downloaded is chosen; selectedIndex stays -1
        // when every format is downloaded or the list is empty.
        if (this.selectedIndex == -1) {
            for (int a = 0; a < downloads.size(); a++) {
                if (!((DownloadTask) downloads.get(a)).downloaded) {
                    this.selectedIndex = a;
                    break;
                }
            }
        }
        // The rename view is bound only when a valid selection exists.
        if (this.selectedIndex >= 0 && this.selectedIndex < downloads.size()) {
            renameView.bindItem((DownloadTask) downloads.get(this.selectedIndex), downloads, true);
        }

    }

    public class ResolutionClickListener implements View.OnClickListener {
        public final DownloadTask format;
        public final int position;

        public ResolutionClickListener(DownloadTask format, int position) {
            this.format = format;
            this.position = position;
        }

        public void onClick(View v) {
            // A downloaded format opens its file if it still exists on disk; otherwise the private
            // content screen is started with position 1 and a CancelHolder event is posted.
            if (this.format.downloaded) {
                if (this.format.getFile(activity).exists()) {
                    DownloadFileUtils.openWithPermissionCheck(activity, this.format, null);
                } else {
                    Intent intent = new Intent(activity, PrivateContentActivity.class);
                    intent.setFlags(131072);
                    intent.putExtra("position", 1);
                    activity.startActivity(intent);
                    EventBus.getDefault().post(new CancelHolder());
                }
                DownloadFileUtils.logEvent(activity, "main page", "draw view:click view");
                // In both cases the drawer closes and a NullHolder event is posted, without
                // changing the selection.
                listener.closeDrawer(false, false);
                EventBus.getDefault().post(new NullHolder());
                return;
            }
            // notifyDataSetChanged redraws every row so the radio button that was checked before
            // clears.
            selectedIndex = this.position;
            notifyDataSetChanged();
            drawerView.bindItem(this.format, formats, true);
        }
    }

    public class ResolutionViewHolder {
        public TextView resolutionView;
        public TextView sizeView;
        public RadioButton radioButton;
        public ImageView downloadedIcon;
        public View downloadLayout;

        public ResolutionViewHolder(ResolutionAdapter adapter) {
        }
    }
}
