/*
 * Hosts two tabs, playlist and folder, and swaps a VideoListFragment or a FolderListFragment into
 * fragment_container through the child FragmentManager when a tab row is tapped. The static
 * currentTab records the choice, 0 for playlist and 1 for folder, and VideoListFragment reads it
 * before rescanning. The tab rows are wired 500 ms after the view is created, at which point the
 * playlist tab is shown. An options item with id 0 opens PinCodeActivity, and the first such tap
 * is saved in UserSettings.
 */
package app.audio;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bridania.pincode.activity.PinCodeActivity;

import app.ui.UserSettings;
import analytics.DownloadFileUtils;

import downloader.videodownloader.privatebrowser.R;

import java.util.Objects;

public class VideoTabFragment extends BaseFragment implements View.OnClickListener {

   /**
    * Static, so it is shared by all instances and read from other classes without a reference to
    * this fragment.
    */
   public static int currentTab;
   public View playlistView;
   public View folderView;

   public final void showFolderVideos() {
      // Skips the swap when the fragment is not attached, because getChildFragmentManager needs an
      // attached host.
      if (this.isAdded() && this.getActivity() != null) {
         Log.e("private_content", "show video1");
         FragmentManager manager = this.getChildFragmentManager();
         Objects.requireNonNull(manager);
         FragmentTransaction transaction = manager.beginTransaction();
         // replace removes whichever child is in the container, so only one list is shown at a
         // time.
         transaction.replace(R.id.fragment_container, new FolderListFragment());
         transaction.commit();
      }
   }

   public void showPlaylistVideos() {
      if (this.isAdded() && this.getActivity() != null) {
         Log.e("private_content", "show video2");
         FragmentManager manager = this.getChildFragmentManager();
         Objects.requireNonNull(manager);
         FragmentTransaction transaction = manager.beginTransaction();
         transaction.replace(R.id.fragment_container, new VideoListFragment());
         transaction.commit();
      }
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      if (this.isAdded() && this.getActivity() != null && menu != null) {
         // Clearing first stops repeated menu rebuilds from adding the item again.
         menu.clear();
         String title = this.getString(R.string.private_files);
         MenuItem item = menu.add(0, 0, 0, title.toLowerCase());
         item.setIcon(R.drawable.ic_locked_folder);
         item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == 0) {
         DownloadFileUtils.logEvent(this.getActivity(), "Video Fragment", "private folder");
         Intent intent = new Intent(this.getContext(), PinCodeActivity.class);
         this.startActivity(intent);
         // Only the first tap saves clickPrivate and invalidates the menu so it is rebuilt; later
         // taps just open the activity.
         if (!UserSettings.getInstance(this.getActivity()).clickPrivate) {
            UserSettings.getInstance(this.getActivity()).clickPrivate = true;
            UserSettings.getInstance(this.getActivity()).saveToPreferences(this.getActivity());
            this.getActivity().invalidateOptionsMenu();
         }
      }

      // Returns true for every item, so each one counts as handled here.
      return true;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without this call, onCreateOptionsMenu is not invoked for this fragment.
      this.setHasOptionsMenu(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.e("private_content", "video1 fragment_video");
      return inflater.inflate(R.layout.fragment_video, container, false);
   }

   @Override
   public void onClick(View view) {
      int id = view.getId();
      if (id == R.id.rl_folder) {
         // currentTab is set before the child is swapped in, so the new child sees the updated
         // value.
         currentTab = 1;
         // Only the selected tab's marker shows.
         this.playlistView.setVisibility(View.GONE);
         this.folderView.setVisibility(View.VISIBLE);
         this.showFolderVideos();
      } else if (id == R.id.rl_playlist) {
         currentTab = 0;
         this.playlistView.setVisibility(View.VISIBLE);
         this.folderView.setVisibility(View.GONE);
         this.showPlaylistVideos();
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      // the tab views are wired up a little after the layout is created
      (new Handler()).postDelayed(new VideoTabFragment.ViewInitTask(view), 500L);
   }

   public class ViewInitTask implements Runnable {

      public final View rootView;


      public ViewInitTask(View rootView) {
         this.rootView = rootView;
      }

      @Override
      public void run() {
         this.rootView.findViewById(R.id.rl_playlist).setOnClickListener(VideoTabFragment.this);
         this.rootView.findViewById(R.id.rl_folder).setOnClickListener(VideoTabFragment.this);
         VideoTabFragment.this.playlistView = this.rootView.findViewById(R.id.selected_playlist);
         VideoTabFragment.this.folderView = this.rootView.findViewById(R.id.selected_folder);
         Log.e("private_content", "show video call");
         // The playlist child is shown first, and currentTab is reset to match it.
         currentTab = 0;
         VideoTabFragment.this.showPlaylistVideos();
      }
   }
}
