/*
 * Lists DownloadTask rows in a drawer. A finished task shows a downloaded mark and opens its file
 * when tapped; an unfinished one shows a checkbox that toggles task.selected. The constructor
 * preselects the task when exactly one is unfinished. Each bind of an unfinished row recounts
 * unfinished tasks to set the shared actionView's visibility. The items list is held by reference,
 * so selection flags are written into the caller's tasks, and each rename view gets the same list.
 */
package app.audio;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import app.model.CancelHolder;
import app.model.NullHolder;
import analytics.DownloadFileUtils;
import analytics.DownloadTask;

import main.drawer.host.DrawerController;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;
import downloader.videodownloader.privatebrowser.self.view.DrawerRenameView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DownloadDrawerAdapter extends BaseAdapter {
   public View actionView;
   public Activity activity;
   public ArrayList<DownloadTask> items;
   public DrawerController listener;

   public DownloadDrawerAdapter(Activity activity, ArrayList<DownloadTask> items, DrawerController listener, View actionView) {
      this.activity = activity;
      this.items = items;
      this.listener = listener;
      this.actionView = actionView;
      // One pass counts unfinished tasks and remembers the last one's index. For example, finished
      // flags [true, false, true] give a count of 1 and index 1, so task 1 starts selected. Two or
      // more unfinished tasks leave every flag as it was.
      int unfinishedCount = 0;
      int lastUnfinished = 0;

      for (int i = 0; i < items.size(); i++) {
         if (!items.get(i).finished) {
            unfinishedCount++;
            lastUnfinished = i;
         }
      }

      // a single unfinished download is preselected
      if (unfinishedCount == 1) {
         items.get(lastUnfinished).selected = true;
      }

   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public Object getItem(int position) {
      return null;
   }

   @Override
   public long getItemId(int position) {
      return (long) position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      DownloadDrawerAdapter.DrawerViewHolder holder;
      // A reused view with a tag keeps its holder; otherwise a new row is inflated and tagged.
      if (convertView != null && convertView.getTag() != null) {
         holder = (DownloadDrawerAdapter.DrawerViewHolder) convertView.getTag();
      } else {
         convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_download_drawer, (ViewGroup) null);
         holder = new DownloadDrawerAdapter.DrawerViewHolder(this);
         holder.rowView = convertView.findViewById(R.id.rl_item);
         holder.downloadedIcon = convertView.findViewById(R.id.downloaded);
         holder.checkBox = convertView.findViewById(R.id.rb_select);
         holder.renameView = (DrawerRenameView) convertView.findViewById(R.id.drawer_rename);
         convertView.setTag(holder);
      }

      DownloadTask task = this.items.get(position);
      // The click listener is rebuilt on each bind so it acts on the task now shown in this row.
      holder.rowView.setOnClickListener(new DownloadDrawerAdapter.DrawerItemClickListener(task));
      holder.renameView.bindItem(task, this.items, false);
      if (task.finished) {
         holder.downloadedIcon.setVisibility(View.VISIBLE);
         // INVISIBLE, unlike GONE, keeps the checkbox's space, so finished and unfinished rows
         // keep the same layout.
         holder.checkBox.setVisibility(View.INVISIBLE);
      } else {
         holder.downloadedIcon.setVisibility(View.INVISIBLE);
         holder.checkBox.setVisibility(View.VISIBLE);
         holder.checkBox.setChecked(task.selected);
         // The count covers all items, not just this row, and runs only when an unfinished row is
         // bound.
         int unfinishedCount = 0;
         for (DownloadTask other : this.items) {
            if (!other.finished) {
               unfinishedCount++;
            }
         }

         View actionView = this.actionView;
         if (unfinishedCount == 0) {
            actionView.setVisibility(View.GONE);
         } else {
            actionView.setVisibility(View.VISIBLE);
         }
      }

      return convertView;
   }

   public class DrawerViewHolder {
      public DrawerRenameView renameView;
      public CheckBox checkBox;
      public View rowView;
      public ImageView downloadedIcon;

      public DrawerViewHolder(DownloadDrawerAdapter adapter) {}
   }

   public class DrawerItemClickListener implements View.OnClickListener {
      public final DownloadTask item;


      public DrawerItemClickListener(DownloadTask item) {
         this.item = item;
      }

      @Override
      public void onClick(View view) {
         if (this.item.finished) {
            // If the finished file is gone from disk, PrivateContentActivity is started with extra
            // position 1 instead, and CancelHolder is posted.
            if (this.item.getFile(DownloadDrawerAdapter.this.activity).exists()) {
               DownloadFileUtils.openWithPermissionCheck(DownloadDrawerAdapter.this.activity, this.item, null);
            } else {
               Intent intent = new Intent(DownloadDrawerAdapter.this.activity, PrivateContentActivity.class);
               intent.setFlags(131072);
               intent.putExtra("position", 1);
               DownloadDrawerAdapter.this.activity.startActivity(intent);
               EventBus.getDefault().post(new CancelHolder());
            }

            // Whether or not the file exists, a finished task logs the click, closes the drawer
            // and posts NullHolder.
            DownloadFileUtils.logEvent(DownloadDrawerAdapter.this.activity, "main page", "draw view:click view");
            DownloadDrawerAdapter.this.listener.closeDrawer(false, false);
            EventBus.getDefault().post(new NullHolder());
         } else {
            // XOR with true flips the flag. notifyDataSetChanged then rebinds the rows so the
            // checkbox shows the new state.
            this.item.selected ^= true;
            DownloadDrawerAdapter.this.notifyDataSetChanged();
         }

      }
   }
}
