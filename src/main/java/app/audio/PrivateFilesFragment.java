/*
 * Hosts the private-images screen with two tabs, photos and albums, and swaps a matching child
 * fragment into fragment_container1. The tab buttons are wired 800 ms after the view is created,
 * and the photos tab is shown at that point. Choosing a tab sets the static viewMode, which
 * ImageListFragment (0) and ImageFolderFragment (1) read to decide whether an event should reload
 * them. The options menu carries one item that opens PinCodeActivity.
 */
package app.audio;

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
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

public class PrivateFilesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so it outlives any one instance and is read directly by the child fragments: 0 for
     * photos, 1 for albums.
     */
    public static int viewMode = 0;
    /**
     * Selection markers for the two tabs. Both stay null until ShowImagesRunnable runs.
     */
    public View photosView;
    public View albumsView;

    /**
     * Each call replaces the container's content with a new ImageFolderFragment. It does nothing
     * unless isAdded() holds and getActivity() is non-null.
     */
    public final void showAlbums() {
        if (isAdded() && getActivity() != null) {
            Log.e("private_content", "show image1");
            FragmentManager fragmentManager = getChildFragmentManager();
            Objects.requireNonNull(fragmentManager);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(downloader.videodownloader.privatebrowser.R.id.fragment_container1, new ImageFolderFragment());
            fragmentTransaction.commit();
        }
    }

    public void showPhotos() {
        // The isAdded check matters because this also runs from a delayed runnable, after which
        // the fragment may be detached.
        if (isAdded() && getActivity() != null) {
            Log.e("private_content", "show image2");
            FragmentManager fragmentManager = getChildFragmentManager();
            Objects.requireNonNull(fragmentManager);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(downloader.videodownloader.privatebrowser.R.id.fragment_container1, new ImageListFragment());
            // commitAllowingStateLoss does not throw once the state has been saved, which commit
            // would, and the 800 ms post can fire after that point.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    /**
     * Adds a single item with id 0, which onOptionsItemSelected matches.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isAdded() && getActivity() != null && menu != null) {
            menu.clear();

            MenuItem myButton_images = menu.add(0, 0, 0, getString(downloader.videodownloader.privatebrowser.R.string.private_files).toLowerCase());
            myButton_images.setIcon(downloader.videodownloader.privatebrowser.R.drawable.ic_locked_folder);
            myButton_images.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only id 0 acts, but true is returned for every item.
        if (item.getItemId() == 0) {
            DownloadFileUtils.logEvent(getActivity(), "Image Fragment", "private folder");
            Intent privateIntent = new Intent(getContext(), PinCodeActivity.class);
            startActivity(privateIntent);
            // The flag is set and saved only on the first tap. invalidateOptionsMenu then makes
            // the menu be built again.
            if (!UserSettings.getInstance(getActivity()).clickPrivate) {
                UserSettings.getInstance(getActivity()).clickPrivate = true;
                UserSettings.getInstance(getActivity()).saveToPreferences(getActivity());
                getActivity().invalidateOptionsMenu();
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called on this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("private_content", "video1 fragment_image");
        return inflater.inflate(downloader.videodownloader.privatebrowser.R.layout.fragment_image,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Handler h = new Handler();
        // Tab wiring and the first showPhotos are deferred by 800 ms.
        h.postDelayed(new ShowImagesRunnable(view), 800);
    }

    @Override
    public void onClick(View v) {
        // Clicks arrive only after ShowImagesRunnable has set the listeners, so photosView and
        // albumsView are already assigned here.
        int id = v.getId();
        if (id == downloader.videodownloader.privatebrowser.R.id.rl_albums) {
            viewMode = 1;
            photosView.setVisibility(View.GONE);
            albumsView.setVisibility(View.VISIBLE);
            showAlbums();
        } else if (id == downloader.videodownloader.privatebrowser.R.id.rl_photos) {
            viewMode = 0;
            photosView.setVisibility(View.VISIBLE);
            albumsView.setVisibility(View.GONE);
            showPhotos();
        }
    }

    /**
     * Holds the created view so the delayed work can find the tab views in it.
     */
    public class ShowImagesRunnable implements Runnable {
        public final View view;

        public ShowImagesRunnable(View v) {
            view = v;
        }

        @Override
        public void run() {
            view.findViewById(downloader.videodownloader.privatebrowser.R.id.rl_photos).setOnClickListener(PrivateFilesFragment.this);
            view.findViewById(downloader.videodownloader.privatebrowser.R.id.rl_albums).setOnClickListener(PrivateFilesFragment.this);
            photosView = view.findViewById(downloader.videodownloader.privatebrowser.R.id.selected_photos);
            albumsView = view.findViewById(downloader.videodownloader.privatebrowser.R.id.selected_albums);
            // The photos tab is the one shown first.
            showPhotos();
            Log.e("private_content", "show imagecall");
        }
    }
}
