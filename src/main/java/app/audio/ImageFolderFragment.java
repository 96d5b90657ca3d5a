/*
 * Lists images grouped by folder, and each folder header can be expanded in place to show its
 * files. onViewCreated builds a three-span grid and shows whatever list FileLists.getRecentFiles()
 * already holds. It then starts a background ImageLoader scan, and FolderLoadCallback copies the
 * result into the shared FileLists.recentFiles and passes it to showItems, which groups it by
 * folder into the adapter. The adapter's item list is the same object that onItemClick grows and
 * shrinks when a header is toggled. EventBus messages cause a rescan only while
 * PrivateFilesFragment.viewMode is 1, the value set when the albums tab is chosen, and a long
 * press on a file opens a bottom sheet handled by FolderActionListener.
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.media.ImageLoader;
import app.media.MediaUtils;
import app.model.ActiveTaskHolder;
import app.model.DownloadInfo;
import app.model.IndexHolder;
import app.model.WatchedTaskHolder;
import app.ui.FileItem;
import app.ui.FileLists;
import app.ui.PathItem;
import app.ui.Provider;
import app.ui.ResultCallback2;
import analytics.DownloadFileUtils;
import analytics.DownloadTask;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.ads.util.AdHelper;

import downloader.videodownloader.privatebrowser.app.PrivateApp;
import downloader.videodownloader.privatebrowser.self.activity.ImageListActivity;
import downloader.videodownloader.privatebrowser.view.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows images grouped by folder in a three-column grid. Tapping a folder header expands or
 * collapses that folder's files inline. It subscribes to EventBus in onCreateView and unsubscribes in onDestroyView, so
 * events reach it only while its view exists.
 */
public class ImageFolderFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener {
    /**
     * Only one sheet is kept. onItemLongClick cancels a sheet still showing before replacing this
     * field, and FolderActionListener dismisses whatever this field holds.
     */
    public BottomSheetDialog bottomSheetDialog;

    /**
     * Its items list is the one showItems builds: folder headers, each followed by its children
     * while expanded.
     */
    public MediaGroupAdapter folderAdapter;
    /**
     * A separate copy of the grouped list as showItems built it. Header toggles in onItemClick
     * change the adapter's list, not this one.
     */
    public ArrayList<PathItem> folderItems;

    public View emptyView;

    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;

    /**
     * Runs when the background scan finishes. The shared list is refilled in place, clear then
     * addAll, only when both it and the result are non-null, so the next onViewCreated can show
     * these files before its own scan returns. A null result still reaches showItems.
     */
    public class FolderLoadCallback implements ResultCallback2<FileItem> {
        @Override
        public void deliver(List<FileItem> items, Provider<FileItem> provider) {
            List<FileItem> files = FileLists.recentFiles;
            if (files != null && items != null) {
                files.clear();
                files.addAll(items);
            }

            showItems(items);
        }

    }

    /**
     * Replaces the adapter content with a fresh grouping of videoFileItems. Rows inserted by
     * earlier expansions are dropped along with the old list, and notifyDataSetChanged is used
     * because the whole list changes at once.
     */
    public void showItems(List<FileItem> videoFileItems) {
        List items = MediaUtils.groupByFolder(videoFileItems);
        MediaUtils.sortMediaAscending(2, items);

        List doneItems = new ArrayList<>();
        List recentItems = new ArrayList<>();

        items.removeAll(doneItems);
        items.addAll(0, doneItems);
        items.removeAll(recentItems);
        items.addAll(0, recentItems);

        folderItems = new ArrayList<PathItem>();
        folderItems.addAll(items);
        // The adapter takes this list itself, not folderItems, so onItemClick's inserts and
        // removals apply to it.
        folderAdapter.items = items;
        folderAdapter.notifyDataSetChanged();

        // Both a null list and an empty list show the empty view. Otherwise it is hidden.
        if (videoFileItems == null || videoFileItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call starts a new scan through PrivateApp.runOffMainThread, each with its own
     * FolderLoadCallback. If calls overlap, whichever delivers last decides what is shown.
     */
    public void loadFolders() {
        ResultCallback2<FileItem> loadCallback = new FolderLoadCallback();
        ImageLoader loader = new ImageLoader();
        PrivateApp app = PrivateApp.instance;
        // ImageScanTask is an inner class of ImageLoader, so it needs an outer instance and is
        // built with loader.new.
        ImageLoader.ImageScanTask task = loader.new ImageScanTask(loadCallback);
        app.runOffMainThread(task);
    }


    /**
     * Undoes the EventBus registration made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        emptyView = view.findViewById(downloader.videodownloader.privatebrowser.R.id.empty_layout);
        recyclerView = view.findViewById(downloader.videodownloader.privatebrowser.R.id.recyclerview);
        // gap is what AdHelper.dpToPx returns for 1.0, and the decoration gets 20, 20 and 6 times
        // it.
        int gap = AdHelper.dpToPx(getActivity(), 1.0F);

        recyclerView.addItemDecoration(new EdgeInsetGridDecoration(gap * 20, gap * 20, gap * 6));

        // The span count 3 must match the 3 that FolderSpanLookup returns for headers, or a header
        // would no longer fill exactly one row.
        gridLayoutManager = new FolderLayoutManager(getActivity(), 3, 1, false);
        gridLayoutManager.setSpanSizeLookup(new FolderSpanLookup());

        recyclerView.setLayoutManager(gridLayoutManager);

        folderAdapter = new MediaGroupAdapter<>(this);

        recyclerView.setAdapter(folderAdapter);

        folderAdapter.clickListener = this;
        folderAdapter.longClickListener = this;
        // The cached list fills the grid at once so it is not blank while loadFolders rescans, and
        // the scan result then replaces it.
        if (FileLists.getRecentFiles() != null) {
            showItems(FileLists.getRecentFiles());
        }
        loadFolders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadInfo downloadInfo) {
        // Acts only while the albums tab is selected. The status and mediaType values are compared
        // as they stand.
        if (downloadInfo.status == -3 && PrivateFilesFragment.viewMode == 1) {
            if (((DownloadTask) downloadInfo.task.getTag()).mediaType == 3) {
                // The rescan waits 500 ms through FolderRefreshRunnable. The Handler is created on
                // the main thread, where ThreadMode.MAIN delivers this event, so loadFolders is
                // started from there too.
                new Handler().postDelayed(new FolderRefreshRunnable(), 500);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is not guarded by isRegistered, so it relies on onDestroyView unregistering
        // before the next onCreateView. EventBus throws if the same object registers twice.
        EventBus.getDefault().register(this);
        return inflater.inflate(downloader.videodownloader.privatebrowser.R.layout.folder_list_view,
                container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActiveTaskHolder holder) {
        // Same filter as the download event, but the rescan starts at once with no delay.
        if (holder.task.mediaType == 3 && PrivateFilesFragment.viewMode == 1) {
            loadFolders();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WatchedTaskHolder holder) {
        if (holder.task.mediaType == 3 && PrivateFilesFragment.viewMode == 1) {
            loadFolders();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexHolder deletedMessage) {
        // Only index 5 while albums are selected triggers a rescan. Other indexes are ignored.
        if (deletedMessage.index == 5 && PrivateFilesFragment.viewMode == 1) {
            loadFolders();
        }
    }

    public static class FolderLayoutManager extends MyGridLayoutManager {
        public FolderLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }
    }

    // Folder headers take the whole row, files a single cell
    public class FolderSpanLookup extends GridLayoutManager.SpanSizeLookup {
        public FolderSpanLookup() {
        }

        @Override
        public int getSpanSize(int position) {
            // Before folderAdapter is assigned in onViewCreated, every position gets span 0.
            if (folderAdapter != null) {
                if (folderAdapter.getItemAt(position) instanceof PathItem) {
                    return 3;
                }
                return 1;
            }
            return 0;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // folds is the adapter's own list, so the edits below change what the grid shows once
        // notifyDataSetChanged runs.
        List folds = folderAdapter.items;
        Object clicked = folderAdapter.getItemAt(position);
        if (clicked instanceof PathItem) {
            // Collapse or expand the folder's files right below its header
            PathItem pathItem = (PathItem) clicked;
            // isDirectory serves as the expanded flag here. True means the header's children
            // currently follow it in the list.
            if (pathItem.isDirectory) {
                // removeAll drops every entry equal to any child, so collapsing works even if the
                // header's position changed since it was expanded.
                folds.removeAll(pathItem.children);
                pathItem.isDirectory = false;
                folderAdapter.notifyDataSetChanged();
                return;
            }
            // Example: a header at position 2 with 4 children puts them at positions 3 to 6 and
            // shifts every later row down by 4.
            folds.addAll(position + 1, pathItem.children);
            pathItem.isDirectory = true;
            folderAdapter.notifyDataSetChanged();
        } else if (clicked instanceof FileItem) {
            // Opens ImageListActivity with the file's parent directory path as "parent" and its
            // file name as "name".
            Intent intent = new Intent(getContext(), ImageListActivity.class);
            FileItem item = (FileItem) clicked;
            intent.putExtra("parent", item.file.getParent());
            intent.putExtra("name", item.file.getName());
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        Object mediaItem = folderAdapter.getItemAt(position);
        // Long presses on folder headers do nothing. Only files get the action sheet.
        if (mediaItem instanceof FileItem) {
            FileItem fileItem = (FileItem) mediaItem;

            // Skipped when no activity is attached, since both the dialog and the inflation need
            // one.
            if (getActivity() != null) {
                try {
                    // A failure while cancelling the old sheet is printed and ignored, so the new
                    // sheet still opens.
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.cancel();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                bottomSheetDialog = new BottomSheetDialog(getActivity());
                View view = View.inflate(getActivity(), downloader.videodownloader.privatebrowser.R.layout.bottom_sheet_media, null);
                FolderActionListener listener = new FolderActionListener(fileItem);
                view.findViewById(downloader.videodownloader.privatebrowser.R.id.vt_share).setOnClickListener(listener);
                view.findViewById(downloader.videodownloader.privatebrowser.R.id.vt_rename).setOnClickListener(listener);
                // vt_property is made visible before use. All five buttons share one listener that
                // switches on the clicked view's id.
                view.findViewById(downloader.videodownloader.privatebrowser.R.id.vt_property).setVisibility(View.VISIBLE);
                view.findViewById(downloader.videodownloader.privatebrowser.R.id.vt_property).setOnClickListener(listener);

                view.findViewById(downloader.videodownloader.privatebrowser.R.id.vt_move_to_private).setOnClickListener(listener);
                view.findViewById(downloader.videodownloader.privatebrowser.R.id.vt_delete).setOnClickListener(listener);
                ((TextView) view.findViewById(downloader.videodownloader.privatebrowser.R.id.sheet_title)).setText(fileItem.label());
                bottomSheetDialog.setContentView(view);
                // The sheet container is the content's parent, which exists only after
                // setContentView. The content is measured with unspecified specs (0, 0), and its
                // natural height is passed to b.setPeekHeight.
                View v2 = (View) view.getParent();
                BottomSheetBehavior b = BottomSheetBehavior.from(v2);
                view.measure(0, 0);
                b.setPeekHeight(view.getMeasuredHeight());
                // Opens the sheet fully rather than at the peek height just set.
                b.setState(BottomSheetBehavior.STATE_EXPANDED);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) v2.getLayoutParams();
                params.gravity = 49;
                v2.setLayoutParams(params);
                bottomSheetDialog.show();
            }
        }
    }

    /**
     * Handles the sheet buttons for the one FileItem captured at long-press time. Each branch
     * calls a DownloadFileUtils helper and logs the action under the "ImageFolderFragment" tag.
     * The sheet is dismissed afterward, even for an id that no case matches.
     */
    public class FolderActionListener implements View.OnClickListener {
        public final FileItem item;

        public FolderActionListener(FileItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case downloader.videodownloader.privatebrowser.R.id.vt_delete:
                    DownloadFileUtils.confirmDelete(getActivity(), item, null);
                    DownloadFileUtils.logEvent(getActivity(), "ImageFolderFragment", "delete");
                    break;

                case downloader.videodownloader.privatebrowser.R.id.vt_move_to_private:
                    DownloadFileUtils.lockFile(getActivity(), item);
                    DownloadFileUtils.logEvent(getActivity(), "ImageFolderFragment", "private");
                    break;
                case downloader.videodownloader.privatebrowser.R.id.vt_property:
                    DownloadFileUtils.showImageProperties(getActivity(), item);
                    DownloadFileUtils.logEvent(getActivity(), "ImageFolderFragment", "show property");
                    break;
                case downloader.videodownloader.privatebrowser.R.id.vt_rename:
                    DownloadFileUtils.showRenameDialog(getActivity(), item);
                    DownloadFileUtils.logEvent(getActivity(), "ImageFolderFragment", "rename");
                    break;

                case downloader.videodownloader.privatebrowser.R.id.vt_share:
                    DownloadFileUtils.shareFile(getActivity(), item.file, "image/*");
                    DownloadFileUtils.logEvent(getActivity(), "ImageFolderFragment", "share");
                    break;
            }
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Posted with a 500 ms delay by the download event handler, then starts a rescan.
     */
    public class FolderRefreshRunnable implements Runnable {
        @Override
        public void run() {
            loadFolders();
        }
    }

}
