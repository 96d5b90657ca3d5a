/*
 * Shows scanned media grouped by folder in an expandable list, and rescans when download and tab
 * events report a change. onViewCreated sets up the list, draws any cached file list from
 * FileLists straight away, then calls loadFolders. loadFolders runs a VideoScanTask off the main
 * thread, and its FolderLoadCallback refreshes that cache and calls showFolders, which groups and
 * sorts the files and hands them to the adapter. Tapping a folder row inserts or removes its
 * children directly below it, and tapping a file plays it. The EventBus handlers reload only while
 * VideoTabFragment.currentTab is 1.
 */
package app.audio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaUtils;
import app.media.VideoLoader;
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

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.app.PrivateApp;
import downloader.videodownloader.privatebrowser.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderListFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {
    public MediaListAdapter folderAdapter;
    /**
     * A separate copy of the grouped list. The adapter holds the grouped list itself, which
     * onItemClick grows and shrinks, so expanding folders does not change this copy.
     */
    public List<PathItem> folders;
    public LinearLayoutManager layoutManager;
    public View emptyView;

    public static class FolderLayoutManager extends MyLinearLayoutManager {

        public FolderLayoutManager(Context context, int i, boolean z) {
            super(context, i, z);
        }
    }

    public class FolderLoadCallback implements ResultCallback2<FileItem> {
        /**
         * The cached list is overwritten only when both the cache and the new result exist, so a
         * null result keeps the old cache. showFolders is called either way, even with null.
         */
        public void deliver(List<FileItem> list, Provider<FileItem> provider) {
            List<FileItem> cached = FileLists.favoriteFiles;
            if (cached != null && list != null) {
                cached.clear();
                FileLists.favoriteFiles.addAll(list);
            }
            FolderListFragment.this.showFolders(list);
        }
    }

    public class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            FolderListFragment.this.loadFolders();
        }
    }

    /**
     * Groups the files into folder rows, sorts them and swaps them into the adapter. Any exception
     * on the way is printed and swallowed rather than crashing the fragment.
     */
    public void showFolders(List<FileItem> list) {
        try {
            List groupByFolder = MediaUtils.groupByFolder(list);
            MediaUtils.sortMediaAscending(2, groupByFolder);
            List arrayList = new ArrayList();
            groupByFolder.removeAll(arrayList);
            groupByFolder.addAll(0, arrayList);
            this.folders = new ArrayList();
            this.folders.addAll(groupByFolder);
            // The adapter gets the grouped list itself, not the copy, and onItemClick later edits
            // that same list in place.
            this.folderAdapter.items = groupByFolder;
            this.folderAdapter.notifyDataSetChanged();
            // The empty view is shown when there is no media and hidden otherwise.
            if (list == null || list.isEmpty()) {
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new scan with new loader and callback objects. Every scan that completes
     * redraws the list through showFolders.
     */
    public void loadFolders() {
        FolderLoadCallback callback = new FolderLoadCallback();
        VideoLoader videoLoader = new VideoLoader();
        PrivateApp.instance.runOffMainThread(videoLoader.new VideoScanTask(callback));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int i) {
        BaseRecyclerAdapter baseRecyclerAdapter = this.folderAdapter;
        List items = baseRecyclerAdapter.items;
        Object itemAt = baseRecyclerAdapter.getItemAt(i);
        if (itemAt instanceof PathItem) {
            PathItem pathItem = (PathItem) itemAt;
            if (pathItem.isDirectory) {
                // removeAll drops every entry in the list that equals one of this folder's
                // children.
                items.removeAll(pathItem.children);
                pathItem.isDirectory = false;
                this.folderAdapter.notifyDataSetChanged();
                return;
            }
            items.addAll(i + 1, pathItem.children);
            pathItem.isDirectory = true;
            this.folderAdapter.notifyDataSetChanged();
        } else if (itemAt instanceof FileItem) {
            // File rows shown under an expanded folder start playback instead of expanding.
            DownloadFileUtils.playFile(getContext(), (FileItem) itemAt);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.emptyView = view.findViewById(R.id.empty_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        // Orientation 1 is LinearLayoutManager's vertical orientation, and false means the list is
        // not reversed.
        FolderLayoutManager folderLayoutManager = new FolderLayoutManager(getActivity(), 1, false);
        this.layoutManager = folderLayoutManager;
        recyclerView.setLayoutManager(folderLayoutManager);
        this.folderAdapter = new MediaListAdapter<>(this);
        recyclerView.setAdapter(this.folderAdapter);
        this.folderAdapter.clickListener = this;
        // Drawing the cached list first gives the user an immediate view while the fresh scan
        // started by loadFolders runs in the background.
        if (FileLists.getFavoriteFiles() != null) {
            showFolders(FileLists.getFavoriteFiles());
        }
        loadFolders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActiveTaskHolder activeTaskHolder) {
        // Reloads only for a task whose status is 2, and only while VideoTabFragment.currentTab is
        // 1; on any other tab the event is ignored.
        if (2 == activeTaskHolder.task.status && VideoTabFragment.currentTab == 1) {
            loadFolders();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadInfo downloadInfo) {
        // Three conditions must all hold: download status -3, tab 1, and a task tag, cast to
        // DownloadTask, whose status is 2. The reload is then posted on a main-thread Handler to
        // run 500 ms later.
        if (-3 == downloadInfo.status && VideoTabFragment.currentTab == 1 && ((DownloadTask) downloadInfo.task.getTag()).status == 2) {
            new Handler().postDelayed(new RefreshRunnable(), 500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexHolder indexHolder) {
        // Reloads when index 3 is reported while tab 1 is current.
        if (indexHolder.index == 3 && VideoTabFragment.currentTab == 1) {
            loadFolders();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WatchedTaskHolder watchedTaskHolder) {
        // Same rule as the active-task handler: the task's status must be 2 and tab 1 must be
        // current.
        if (2 == watchedTaskHolder.task.status && VideoTabFragment.currentTab == 1) {
            loadFolders();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Registration here is paired with the unregister call in onDestroy().
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return layoutInflater.inflate(R.layout.folder_list_view, viewGroup, false);
    }
}
