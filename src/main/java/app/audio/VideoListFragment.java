/*
 * Shows video files in a RecyclerView, with a header giving their count and total size, or an
 * empty layout when there are none. On view creation it first shows the cached
 * FileLists.getFavoriteFiles() list, then starts a VideoLoader scan off the main thread; the
 * scan's callback refills that cache and redraws the screen. The EventBus handlers run on the main
 * thread and rescan only while VideoTabFragment.currentTab is 0; a DownloadInfo event waits 500 ms
 * before rescanning. Registration happens in onCreateView, guarded against repeats, and
 * unregistration in onDestroy.
 */
package app.audio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.VideoLoader;
import app.model.ActiveTaskHolder;
import app.model.DownloadInfo;
import app.model.IndexHolder;
import app.model.WatchedTaskHolder;
import app.ui.FileItem;
import app.ui.FileLists;
import app.ui.Provider;
import app.ui.ResultCallback2;
import analytics.DownloadFileUtils;
import analytics.DownloadTask;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.app.PrivateApp;
import downloader.videodownloader.privatebrowser.view.MyLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {
   public LinearLayoutManager layoutManager;
   public View emptyLayout;
   public TextView countText;
   public TextView sizeText;
   public VideoListAdapter videoAdapter;
   public View topView;

   /**
    * Any exception is caught and printed, so a failure partway through leaves the updates made
    * before it in place.
    */
   public void showVideos(List<FileItem> videos) {
      try {
         VideoListAdapter adapter = this.videoAdapter;
         adapter.items = videos;
         // tells the adapter's observers that the data changed
         adapter.notifyDataSetChanged();
         int i = 0;
         if (videos != null && !videos.isEmpty()) {
            // A single video uses its own string; any larger count is passed as text into the
            // plural-style string.
            if (videos.size() == 1) {
               this.countText.setText(this.getString(R.string.one_video));
            } else {
               this.countText.setText(this.getString(R.string.n_videos, String.valueOf(videos.size())));
            }

            long totalSize = 0L;
            // Sums file lengths in bytes. For example, files of 1000 and 2500 bytes give 3500,
            // which formatFileSize turns into a readable size.
            for (; i < videos.size(); i++) {
               totalSize += videos.get(i).file.length();
            }

            this.sizeText.setText(Formatter.formatFileSize(this.getContext(), totalSize));
            // This path shows topView and hides emptyLayout.
            this.topView.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
            return;
         }

         // Reached for a null or empty list: the header is hidden and its texts are cleared.
         this.topView.setVisibility(View.GONE);
         this.emptyLayout.setVisibility(View.VISIBLE);
         this.countText.setText("");
         this.sizeText.setText("");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void loadVideos() {
      VideoListFragment.VideoListCallback callback = new VideoListFragment.VideoListCallback();
      // The VideoLoader instance is used only to create the inner task, which reports back through
      // callback.
      VideoLoader.VideoScanTask task = (new VideoLoader()).new VideoScanTask(callback);
      PrivateApp.instance.runOffMainThread(task);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      EventBus.getDefault().unregister(this);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      this.countText = view.findViewById(R.id.tv_videos_count);
      this.sizeText = view.findViewById(R.id.tv_videos_size);
      RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
      this.layoutManager = new VideoListFragment.VideoLayoutManager(this.getActivity(), 1, false);
      recyclerView.setLayoutManager(this.layoutManager);
      this.videoAdapter = new VideoListAdapter(this);
      recyclerView.setAdapter(this.videoAdapter);
      this.emptyLayout = view.findViewById(R.id.empty_layout);
      this.topView = view.findViewById(R.id.top);
      this.videoAdapter.clickListener = this;
      // Shows the cached list right away so the screen is filled before the scan finishes.
      if (FileLists.getFavoriteFiles() != null) {
         this.showVideos(FileLists.getFavoriteFiles());
      }

      this.loadVideos();
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEventMainThread(WatchedTaskHolder event) {
      if (event.task.type == 2 && VideoTabFragment.currentTab == 0) {
         this.loadVideos();
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // EventBus throws if the same subscriber is registered twice, and this view may be created
      // more than once while the fragment lives.
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }
      return inflater.inflate(R.layout.fragment_video_list, container, false);
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEventMainThread(IndexHolder event) {
      if (event.index == 3 && VideoTabFragment.currentTab == 0) {
         this.loadVideos();
      }

   }

   public static class VideoLayoutManager extends MyLinearLayoutManager {
      public VideoLayoutManager(Context context, int orientation, boolean reverseLayout) {
         super(context, orientation, reverseLayout);
      }
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEventMainThread(ActiveTaskHolder event) {
      if (event.task.type == 2 && VideoTabFragment.currentTab == 0) {
         this.loadVideos();
      }

   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onEventMainThread(DownloadInfo event) {
      // Each matching event posts its own delayed rescan 500 ms later, so several events close
      // together start several scans.
      if (event.status == -3 && VideoTabFragment.currentTab == 0 && ((DownloadTask) event.task.getTag()).type == 2) {
         (new Handler()).postDelayed(new VideoListFragment.RefreshRunnable(), 500L);
      }

   }

   @Override
   public void onItemClick(View view, int position) {
      // The clicked row's item is read back by position from the adapter and handed to playFile.
      DownloadFileUtils.playFile(this.getContext(), (FileItem) this.videoAdapter.getItemAt(position));
   }

   public class RefreshRunnable implements Runnable {
      @Override
      public void run() {
         VideoListFragment.this.loadVideos();
      }
   }

   public class VideoListCallback implements ResultCallback2<FileItem> {
      @Override
      public void deliver(List<FileItem> videos, Provider<FileItem> provider) {
         // The cache is cleared and refilled in place only when it already exists and the scan
         // returned a list. A null result still reaches showVideos, which then shows the empty
         // layout.
         List<FileItem> cached = FileLists.favoriteFiles;
         if (cached != null && videos != null) {
            cached.clear();
            FileLists.favoriteFiles.addAll(videos);
         }

         VideoListFragment.this.showVideos(videos);
      }
   }
}
