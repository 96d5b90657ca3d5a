/*
 * Lists every image in a flat three-column grid with a count in its top bar. onViewCreated builds
 * the grid and shows the list FileLists.getRecentFiles() already holds, then starts a background
 * ImageLoader scan. ImageLoadCallback copies the result into the shared FileLists.recentFiles and
 * passes it to showImages. EventBus messages cause a rescan only while
 * PrivateFilesFragment.viewMode is 0, the value for the photos tab. A tap opens ImageListActivity
 * for the image, and a long press opens a bottom sheet whose buttons go to ImageActionListener.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.Gravity;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.media.ImageLoader;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.ads.util.AdHelper;

import downloader.videodownloader.privatebrowser.app.PrivateApp;
import downloader.videodownloader.privatebrowser.self.activity.ImageListActivity;
import downloader.videodownloader.privatebrowser.view.MyGridLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows every image in one flat three-column grid. Like the folder view, it registers on EventBus
 * in onCreateView and unregisters in onDestroy.
 */
public class ImageListFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener {
    public GridLayoutManager photoLayoutManager;

    public View emptyView;
    public BottomSheetDialog bottomSheetDialog;

    /**
     * Its items are cast to FileItem by both click handlers.
     */
    public ImageAdapter imageAdapter;
    /**
     * Top bar holding the title and countView. showImages hides it when the list is empty.
     */
    public View topView;

    public TextView countView;

    /**
     * Any exception is printed and swallowed. With a null list, for instance, the count update
     * throws and the view keeps its earlier state. For 12 items the count reads "(12)". An empty
     * list hides the top bar and shows the empty view, and a non-empty list reverses that.
     */
    public void showImages(List<FileItem> fileItems) {
        try {
            // The adapter keeps the given list reference, not a copy of its contents.
            imageAdapter.items = fileItems;
            imageAdapter.notifyDataSetChanged();

            countView.setText("(" + fileItems.size() + ")");

            if (fileItems.isEmpty()) {
                topView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                topView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same flow as the folder view's callback. The shared list is refilled in place only when both
     * lists are non-null, then showImages is always called, and its try block absorbs a null
     * result.
     */
    public class ImageLoadCallback implements ResultCallback2<FileItem> {
        public ImageLoadCallback() {
        }

        @Override
        public void deliver(List<FileItem> fileItems, Provider<FileItem> provider) {
            List<FileItem> files = FileLists.recentFiles;
            if (files != null && fileItems != null) {
                files.clear();
                files.addAll(fileItems);
            }
            showImages(fileItems);
        }
    }


    /**
     * Each call starts a separate background scan. If several run at once, the last to deliver
     * sets the grid.
     */
    public void loadImages() {
        ImageLoadCallback callback = new ImageLoadCallback();
        ImageLoader loader = new ImageLoader();

        PrivateApp app = PrivateApp.instance;
        ImageLoader.ImageScanTask runnable = loader.new ImageScanTask(callback);
        app.runOffMainThread(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        countView = view.findViewById(downloader.videodownloader.privatebrowser.R.id.count);
        ((TextView) view.findViewById(downloader.videodownloader.privatebrowser.R.id.title)).setText(downloader.videodownloader.privatebrowser.R.string.photo);
        RecyclerView photoRecyclerView = view.findViewById(downloader.videodownloader.privatebrowser.R.id.recyclerview);
        // gap is what AdHelper.dpToPx returns for 1.0, and the decoration receives 20, 20, 6, 6
        // and 6 times it.
        int gap = AdHelper.dpToPx(getActivity(), 1.0F);

        // There is no span lookup, so every image takes one of the three cells in a row.
        photoLayoutManager = new ImageLayoutManager(getActivity(), 3, 1, false);
        photoRecyclerView.setLayoutManager(photoLayoutManager);
        photoRecyclerView.addItemDecoration(new PaddedGridDecoration(gap * 20, gap * 20, gap * 6, gap * 6, gap * 6));

        imageAdapter = new ImageAdapter(this);
        photoRecyclerView.setAdapter(imageAdapter);

        // Both views are looked up before showImages runs below, since it toggles them.
        emptyView = view.findViewById(downloader.videodownloader.privatebrowser.R.id.empty_layout);
        topView = view.findViewById(downloader.videodownloader.privatebrowser.R.id.top);

        imageAdapter.clickListener = this;
        imageAdapter.longClickListener = this;
        // The cached list fills the grid at once, and loadImages then replaces it with a fresh
        // scan.
        if (FileLists.getRecentFiles() != null) {
            showImages(FileLists.getRecentFiles());
        }
        loadImages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WatchedTaskHolder taskItem) {
        // viewMode 0 is the photos tab value and also the starting value of that static field.
        if (taskItem.task.mediaType == 3 && PrivateFilesFragment.viewMode == 0) {
            loadImages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActiveTaskHolder taskItem) {
        if (taskItem.task.mediaType == 3 && PrivateFilesFragment.viewMode == 0) {
            loadImages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadInfo downloadInfo) {
        if (downloadInfo.status == -3 && PrivateFilesFragment.viewMode == 0) {
            if (((DownloadTask) downloadInfo.task.getTag()).mediaType == 3) {
                // Waits 500 ms before rescanning through ImageRefreshRunnable.
                new Handler().postDelayed(new ImageRefreshRunnable(), 500);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check avoids a second registration when the view is recreated while the fragment
        // lives on. EventBus throws if the same object registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(downloader.videodownloader.privatebrowser.R.layout.recyclerview,
                container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexHolder deletedMessage) {
        // Only index 5 while the photos tab is selected triggers a rescan.
        if (deletedMessage.index == 5 && PrivateFilesFragment.viewMode == 0) {
            loadImages();
        }
    }

    public static class ImageLayoutManager extends MyGridLayoutManager {
        public ImageLayoutManager(Context f, int spanCount, int orientation, boolean reverseLayout) {
            super(f, spanCount, orientation, reverseLayout);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(getContext(), ImageListActivity.class);
        // The "parent" extra is an empty string here, while the folder view passes the file's
        // directory. Only the name comes from the tapped item.
        intent.putExtra("parent", "");
        intent.putExtra("name", ((FileItem) imageAdapter.getItemAt(position)).file.getName());
        getContext().startActivity(intent);
    }

    /**
     * Any sheet still showing is cancelled first so only one stays open, and a failure there is
     * logged and ignored. The content is measured with unspecified specs before its height goes to
     * b.setPeekHeight.
     */
    @Override
    public void onItemLongClick(View v, int position) {
        // Every position is cast straight to FileItem, with no type check as in the folder view.
        FileItem fileItem = (FileItem) imageAdapter.getItemAt(position);

        if (getActivity() != null) {
            try {
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.cancel();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            bottomSheetDialog = new BottomSheetDialog(getActivity());
            View view = View.inflate(getActivity(), downloader.videodownloader.privatebrowser.R.layout.bottom_sheet_media, null);
            ImageActionListener listener = new ImageActionListener(fileItem);
            view.findViewById(downloader.videodownloader.privatebrowser.R.id.vt_share).setOnClickListener(listener);
            view.findViewById(downloader.videodownloader.privatebrowser.R.id.vt_rename).setOnClickListener(listener);
            view.findViewById(downloader.videodownloader.privatebrowser.R.id.vt_property).setVisibility(View.VISIBLE);
            view.findViewById(downloader.videodownloader.privatebrowser.R.id.vt_property).setOnClickListener(listener);
            view.findViewById(downloader.videodownloader.privatebrowser.R.id.vt_move_to_private).setOnClickListener(listener);
            view.findViewById(downloader.videodownloader.privatebrowser.R.id.vt_delete).setOnClickListener(listener);
            ((TextView) view.findViewById(downloader.videodownloader.privatebrowser.R.id.sheet_title)).setText(fileItem.label());
            bottomSheetDialog.setContentView(view);
            // The sheet container is the inflated view's parent, available only after
            // setContentView above.
            View v2 = (View) view.getParent();
            BottomSheetBehavior b = BottomSheetBehavior.from(v2);
            view.measure(0, 0);
            b.setPeekHeight(view.getMeasuredHeight());
            // Opens the sheet fully instead of at the peek height just set.
            b.setState(BottomSheetBehavior.STATE_EXPANDED);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) v2.getLayoutParams();
            params.anchorGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            v2.setLayoutParams(params);
            bottomSheetDialog.show();
        }
    }

    /**
     * Posted 500 ms after a matching download event, then starts a rescan.
     */
    public class ImageRefreshRunnable implements Runnable {
        @Override
        public void run() {
            loadImages();
        }
    }

    /**
     * Offers the same actions as the folder view's listener, but logs them under
     * "ImageListFragment". After any click, including an id no case matches, the current sheet is
     * dismissed.
     */
    public class ImageActionListener implements View.OnClickListener {
        public final FileItem item;

        public ImageActionListener(FileItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case downloader.videodownloader.privatebrowser.R.id.vt_delete:
                    DownloadFileUtils.confirmDelete(getActivity(), item, null);
                    DownloadFileUtils.logEvent(getActivity(), "ImageListFragment", "delete");
                    break;
                case downloader.videodownloader.privatebrowser.R.id.vt_move_to_private:
                    DownloadFileUtils.lockFile(getActivity(), item);
                    DownloadFileUtils.logEvent(getActivity(), "ImageListFragment", "private");
                    break;

                case downloader.videodownloader.privatebrowser.R.id.vt_property:
                    DownloadFileUtils.showImageProperties(getActivity(), item);
                    DownloadFileUtils.logEvent(getActivity(), "ImageListFragment", "show property");
                    break;
                case downloader.videodownloader.privatebrowser.R.id.vt_rename:
                    DownloadFileUtils.showRenameDialog(getActivity(), item);
                    DownloadFileUtils.logEvent(getActivity(), "ImageListFragment", "rename");
                    break;

                case downloader.videodownloader.privatebrowser.R.id.vt_share:
                    DownloadFileUtils.shareFile(getActivity(), item.file, "image/*");
                    DownloadFileUtils.logEvent(getActivity(), "ImageListFragment", "share");
                    break;
            }
            // Dismisses the sheet held in the field. That is the one showing, since a new long
            // press cancels the old sheet before replacing the field.
            bottomSheetDialog.dismiss();
        }
    }
}
