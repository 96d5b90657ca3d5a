/*
 * Shows a paged list of private video items from DownloadManager.queryMedia, with a selection mode
 * in which chosen items can be unlocked or deleted. onCreate loads page 0 and registers with
 * EventBus, and onCreateView binds that same items list to the adapter and attaches a scroll
 * listener that loads later pages. Unlock and delete run on worker threads after a confirm dialog.
 * Those threads report back through ResultHandler, which dismisses the progress dialog and
 * refreshes the list. EventBus subscribers remove or insert entries in the shared list, and
 * selectMode drives the title, the menu groups and the free-space row.
 */
package app.pin.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.ads.util.AdHelper;
import app.media.DownloadManager;
import app.model.ActiveTaskHolder;
import app.model.StartTimeHolder;
import app.model.WatchedTaskHolder;
import app.ui.AppUtils;
import app.ui.CallbackHolder;
import app.ui.CommonUtils;
import app.ui.CompletionCallback;
import app.ui.FormatUtils;
import app.ui.UserSettings;

import ads.AdLoader;
import ads.NativeAdManager;
import ads.RefreshableAd;

import analytics.DownloadFileUtils;
import analytics.DownloadTask;

import com.bridania.pincode.activity.PinCodeActivity;
import com.bridania.pincode.activity.SelectVideoActivity;
import com.bridania.widgit.activity.CommonAdActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

public class PrivateVideoListFragment extends BaseSafeFragment {
    public LinearLayout adLayout;
    /**
     * Recomputed on every scroll callback, and true when the last adapter row is visible. It is
     * read only when scrolling stops, to decide whether to fetch another page.
     */
    public boolean atListEnd = false;
    /**
     * Index of the last page requested from queryMedia. The scroll listener increments it, and
     * onDestroy resets it to 0.
     */
    public int page = 0;
    public PrivateVideoAdapter adapter = null;
    /**
     * The one list backing the adapter. Paging, event subscribers and unlock renames all change it
     * in place, so each change must be followed by notifyDataSetChanged.
     */
    public ArrayList<DownloadTask> items = new ArrayList<>();
    /**
     * Counts files renamed by the batch unlock. It is reset before each unlock action and checked
     * when message 2 arrives, so a batch shows at most one success snackbar.
     */
    public int unlockedCount = 0;
    /**
     * Rebuilt on each unlock menu action and then iterated by UnlockFilesThread.
     */
    public ArrayList<DownloadTask> itemsToUnlock = new ArrayList<>();
    public TextView spaceText;
    public View spaceLayout;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * fragment. Worker threads only send it message codes.
     */
    public Handler handler = new ResultHandler();
    public boolean selectVideoPending;
    /**
     * 0 is normal browsing and any other value is selection mode. onPrepareOptionsMenu and the
     * home button branch on it.
     */
    public int selectMode = 0;
	/**
	 * Last seen orientation, so the menu is rebuilt only when the orientation actually changes.
	 */
	public int orientation = Configuration.ORIENTATION_PORTRAIT;
    public View addVideoButton;

    public void updateSpaceVisibility(boolean visible) {
        if(visible) {
            // When the free-space text comes back empty, the layout keeps whatever visibility it
            // already had. Hiding always applies.
            String availableSizeStr = CommonUtils.getFreeSpaceText(getContext());
            if (!TextUtils.isEmpty(availableSizeStr) && visible) {
                spaceLayout.setVisibility(View.VISIBLE);
                spaceText.setText(availableSizeStr);
            }
        } else {
            spaceLayout.setVisibility(View.GONE);
        }
    }

    public void loadAd() {
        // Skips the ad when the fragment is detached, when the view has not been created yet, or
        // when PrivateTabsFragment has a tab other than 0 selected.
        if (getActivity() == null || adLayout == null || PrivateTabsFragment.selectedTab != 0) {
            return;
        }
        NativeAdManager.getInstance().showAd(CommonAdActivity.startCommonAdActivity(getActivity()), adLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered here and unregistered in onDestroy. Both calls must stay paired, or the subscriber
        // methods keep firing after S.
        EventBus.getDefault().register(this);
        // Loading here, before the view exists, lets onCreateView hand the adapter an already
        // filled list.
        items  = DownloadManager.getInstance().queryMedia(getActivity(), 8, page);
    }

    public void updateTitle(boolean selectedMode) {
        // The cast assumes the host is an AppCompatActivity. The count leaves out type 1000 items,
        // so 3 selected entries with one of type 1000 give a count of 2.
        final AppCompatActivity activity = (AppCompatActivity)getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            if(selectedMode) {
                int selectedCount = 0;
                for (DownloadTask item : items) {
                    if (item.selected && item.type != 1000) {
                        selectedCount++;
                    }
                }
                actionBar.setTitle(getString(R.string.selected, "" + selectedCount).toUpperCase());
				addVideoButton.setVisibility(View.GONE);
            } else {
                actionBar.setTitle(getString(R.string.private_files).toUpperCase());
				addVideoButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs after the user confirms the unlock. It leaves selection mode right away while files are
     * renamed in the background. Selected flags are cleared later, one by one, as each rename
     * succeeds.
     */
    public class UnlockConfirmListener implements CompletionCallback {
        @Override
        public void onComplete() {
            CommonUtils.showProgressMessage(getContext(), getString(R.string.unlock).toLowerCase() + "...", false);
            new UnlockFilesThread("private video list fragment unlock file").start();
            selectMode = 0;
            updateSpaceVisibility(false);
            updateTitle(false);
            adapter.notifyDataSetChanged();
            getActivity().supportInvalidateOptionsMenu();
        }
        /**
         * Calls unlockFile with showSnackbar false, so each success only increments unlockedCount.
         * The finally block sends message 2 even if an exception stops the loop, so the progress
         * dialog is always dismissed.
         */
        public class UnlockFilesThread extends Thread {
            public UnlockFilesThread(String threadName) {
                super(threadName);
            }
            @Override
            public void run() {
                try {
                    for (DownloadTask task : itemsToUnlock) {
                        unlockFile(task, false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if(handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }
    }

    /**
     * The posted ActiveTaskHolder reaches this fragment's own subscriber, which removes the
     * unlocked item from the list.
     */
    public class PostItemEventRunnable implements Runnable {
        public final DownloadTask item;
        public PostItemEventRunnable(DownloadTask item) {
            this.item = item;
        }

        @Override
        public void run() {
            EventBus.getDefault().post(new ActiveTaskHolder(item));
        }
    }

    public void unlockFile(DownloadTask item, boolean showSnackbar) {
        // Does nothing when the fragment is inactive or the item has no saved extension. Example:
        // base name "clip" with extension ".mp4" is renamed to "clip.mp4".
        if(isActive()) {
            String targetFileName = "";
            if (!TextUtils.isEmpty(item.extension)) {
                targetFileName = item.getBaseName() + item.extension;
            }
            if(!TextUtils.isEmpty(targetFileName)) {
                // The stored file is the base name with no extension. Unlocking renames it to base
                // name plus the saved extension. On success the extension is cleared and
                // fileName takes the new name.
                File currentFile = new File(item.folder, item.getBaseName());
                File targetFile = new File(item.folder, targetFileName);
                // Pick a unique name if the target is already taken
                if (targetFile.exists() || analytics.DownloadManager.getInstance().containsFilename(targetFile.getName()) || DownloadManager.getInstance().hasFileName(getActivity(), targetFile.getName())) {
                    targetFileName = item.getBaseName() + String.valueOf(System.currentTimeMillis()) + item.extension;
                    targetFile = new File(item.folder, targetFileName);
                }
                if(currentFile.renameTo(targetFile)) {
                    item.selected = false;
                    item.fileName = targetFileName;
                    item.extension = null;
                    // NORMAL items have their record deleted. Other modes keep the record, updated
                    // with the new fileName and the cleared extension.
                    if(item.getMode().equals("NORMAL")) {
                        DownloadManager.getInstance().deleteById(getActivity(), item.id);
                    } else {
                        DownloadManager.getInstance().update(getActivity(), item);
                    }
                    (new Handler(Looper.getMainLooper())).postDelayed(new PostItemEventRunnable(item), 500);
                    if(UserSettings.getInstance(getActivity()).syncToGallery) {
                        FormatUtils.scanFile(getActivity(), targetFile.getAbsolutePath());
                    }
                    if(showSnackbar) {
                        AppUtils.showSnackbarText(getActivity(), getActivity().getString(R.string.unlock_success) + " " + getActivity().getString(R.string.unlock_video_desc2));
                    } else {
                        // Only batch unlocks count here; a single unlock shows its own snackbar
                        // instead.
                        unlockedCount ++;
                    }
                } else {
                    AppUtils.showSnackbarText(getActivity(), getActivity().getString(R.string.unlock_failed));
                }
            }
        }
    }

    public void exitSelectMode() {
        // Unlike select-all, this clears the selection on every item, type 1000 included.
        selectMode = 0;
        for(DownloadTask item : items) {
            item.selected = false;
        }
        updateSpaceVisibility(false);
        updateTitle(false);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for any menu id while active and attached, even ids no branch handles.
        if(isActive() && getActivity() != null) {
            if (item.getItemId() == android.R.id.home) {
                // Home leaves the screen only in normal mode. In selection mode it just exits
                // selection.
                if (selectMode == 0) {
                    getActivity().onBackPressed();
                } else {
                    exitSelectMode();
                }
            } else if (item.getItemId() == R.id.select) {
                selectMode = 1;
                updateSpaceVisibility(true);
                updateTitle(true);
                adapter.notifyDataSetChanged();
                getActivity().supportInvalidateOptionsMenu();
            } else if (item.getItemId() == R.id.unlock_folder_action) {
                if(itemsToUnlock == null) {
                    itemsToUnlock = new ArrayList<>();
                }
                unlockedCount = 0;
                itemsToUnlock.clear();
                for (DownloadTask task : items) {
                    // Only selected type 2 items whose file still exists are queued. If none
                    // qualify, selection mode ends with no dialog, and their selected flags stay
                    // set.
                    if (task.selected && task.type == 2) {
                        File file = new File(task.getFilePath(getActivity()));
                        if(file.exists()) {
                            itemsToUnlock.add(task);
                        }
                    }
                }
                if (itemsToUnlock.size() > 0) {
                    AdHelper.showConfirmDialog(getActivity(), getString(R.string.unlock_video_title_new), getString(R.string.unlock_desc), getString(R.string.unlock), new UnlockConfirmListener());
                } else {
                    selectMode = 0;
                    updateSpaceVisibility(false);
                    updateTitle(false);
                    adapter.notifyDataSetChanged();
                    getActivity().supportInvalidateOptionsMenu();
                }
            } else if (item.getItemId() == R.id.select_all) {
                // Example: with 5 non-1000 items all selected, the action deselects them all; with
                // 4 of 5 selected, it selects all 5. Type 1000 items are never changed.
                int totalCount = 0;
                int selectedCount = 0;
                for (DownloadTask task : items) {
                    if(task.type != 1000) {
                        totalCount++;
                        if (task.selected) {
                            selectedCount++;
                        }
                    }
                }
                // Toggle: deselect everything if all are selected, otherwise select all
                if (totalCount == selectedCount) {
                    for (DownloadTask item2 : items) {
                        if(item2.type != 1000) {
                            item2.selected = false;
                        }
                    }
                } else {
                    for (DownloadTask item2 : items) {
                        if(item2.type != 1000) {
                            item2.selected = true;
                        }
                    }
                }
                updateTitle(true);
                adapter.notifyDataSetChanged();
            } else if (item.getItemId() == R.id.delete_all_action) {
                // Deletion goes through a confirm dialog with an empty title; the work happens in
                // DeleteConfirmListener.
                AdHelper.showConfirmDialog(getActivity(), "", getString(R.string.delete_tip), getString(R.string.delete), new DeleteConfirmListener());
            } else if (item.getItemId() == R.id.modify_pin) {
                // Pops the current back stack entry before showing PinCodeFragment.newInstance(1)
                // through PinCodeActivity.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.popBackStack();
                PinCodeActivity.showFragment(fragmentManager, PinCodeFragment.newInstance(1), false);
            }
            return true;
        }
        return false;
    }

    // what == 1: delete finished, what == 2: unlock finished
    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // After a delete, the current page is queried again and only ids not already listed
            // are appended.
            if (msg.what == 1) {
                CommonUtils.dismissProgressDialog(getContext());
                if(adapter != null) {
                    appendNewItems();
                }
            } else if(msg.what == 2) {
                // The try keeps any failure while building the snackbar from escaping
                // handleMessage.
                try {
                    CommonUtils.dismissProgressDialog(getContext());
                    if (unlockedCount > 0) {
                        AppUtils.showSnackbarText(getActivity(), getActivity().getString(R.string.unlock_success) + " " + getActivity().getString(R.string.unlock_video_desc2));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaves selection mode first, then copies the selected non-1000 items into a separate list
     * for the worker thread. The selected flags are not cleared here. When nothing is selected, no
     * progress dialog or thread is started.
     */
    public class DeleteConfirmListener implements CompletionCallback {
        @Override
        public void onComplete() {
            selectMode = 0;
            updateSpaceVisibility(false);
            updateTitle(false);
            adapter.notifyDataSetChanged();
            getActivity().supportInvalidateOptionsMenu();
            ArrayList<DownloadTask> itemsToDelete = new ArrayList<>();
            for (DownloadTask task : items) {
                if (task.selected && task.type != 1000) {
                    itemsToDelete.add(task);
                }
            }
            if(itemsToDelete.size() != 0) {
                CommonUtils.showProgressMessage(getContext(), getString(R.string.delete).toLowerCase() + "...", false);
                new DeleteFilesThread("private video list fragment delete file", itemsToDelete).start();
            }
        }
        /**
         * Deletes each task through DownloadFileUtils with the activity from
         * CallbackHolder.callback, cast to PrivateContentActivity.ContentCallback. When that
         * callback is null, tasks are skipped. The finally block always sends message 1.
         */
        public class DeleteFilesThread extends Thread {
            public final ArrayList<DownloadTask> items;

            public DeleteFilesThread(String threadName, ArrayList<DownloadTask> items) {
                super(threadName);
                this.items = items;
            }

            @Override
            public void run() {
                try {
                    for (DownloadTask task : items) {
                        if(task.type != 1000) {
                            // The callback is read again for each task, so a callback cleared
                            // mid-run skips the remaining tasks.
                            CallbackHolder.Callback callback = CallbackHolder.callback;
                            if (callback != null) {
                                DownloadFileUtils.deleteTask(((PrivateContentActivity.ContentCallback) callback).getActivity(), task);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if(handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Resetting page means a new instance starts again from the first page.
        page = 0;
    }

    /**
     * Synchronized on the fragment. For each existing item, at most one result with the same id is
     * dropped; the break right after remove keeps the inner loop from continuing over the changed
     * list. Example: if items hold ids 1 to 8 and the page returns ids 8 to 15, id 8 is dropped
     * and 9 to 15 are appended.
     */
    public synchronized void appendNewItems() {
        ArrayList<DownloadTask> output = DownloadManager.getInstance().queryMedia(getActivity(), 8, page);
        // Drop items that are already in the list
        for(DownloadTask item : items) {
            for(DownloadTask newItem : output) {
                if(item.id == newItem.id) {
                    output.remove(newItem);
                    break;
                }
            }
        }
        if(output.size() != 0) {
            items.addAll(output);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps repeated calls from stacking duplicate menu items.
        menu.clear();
        inflater.inflate(R.menu.menu_locked_list, menu);
    }

    // 滚动监听器
    public class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads the next page only once scrolling comes to rest at the end.
            if (atListEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                page++;
                appendNewItems();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first 10, visible 6, total 16 gives true. A list that fits on screen, such
            // as 0 + 5 == 5, is also at its end, so any idle scroll there requests the next page.
            atListEnd = firstVisibleItem + visibleItemCount == totalItemCount;
        }
    }

    public class AddVideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Context context = getActivity();
            if(context != null) {
                // The picker is told the media type MEDIA_TYPE_NONE through the "mediaType" extra.
                selectVideoPending = true;
                Intent intent = new Intent(getActivity(), SelectVideoActivity.class);
                intent.putExtra("mediaType", MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
                startActivity(intent);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_private_video_list, null);
        spaceText = layoutView.findViewById(R.id.space);
        spaceLayout = layoutView.findViewById(R.id.space_layout);
        adLayout = layoutView.findViewById(R.id.ad_layout);
        ListView lvVideoList = layoutView.findViewById(R.id.list_view);
        View emptyView = layoutView.findViewById(R.id.empty_layout);
        // The ListView shows the empty layout whenever the adapter has no rows.
        lvVideoList.setEmptyView(emptyView);
        // The adapter wraps the same list instance, so in-place edits elsewhere appear after
        // notifyDataSetChanged.
        adapter = new PrivateVideoAdapter(this, items);
        lvVideoList.setAdapter(adapter);
        loadAd();
        lvVideoList.setOnScrollListener(new ListScrollListener());
        addVideoButton = layoutView.findViewById(R.id.iv_add_video);
        addVideoButton.setOnClickListener(new AddVideoClickListener());
        // Like updateTitle, this assumes the host is an AppCompatActivity.
        final AppCompatActivity activity = (AppCompatActivity)getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.private_files);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        return layoutView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // While detached, the menu is left exactly as it is.
        if (!isAdded()) {
            return;
        } else if(selectMode == 0) {
            menu.setGroupVisible(R.id.group_normal, true);
            menu.setGroupVisible(R.id.group_select_mode, false);
        } else {
            menu.setGroupVisible(R.id.group_normal, false);
            menu.setGroupVisible(R.id.group_select_mode, true);
            MenuItem selectAllItem = menu.findItem(R.id.select_all);
            if(selectAllItem != null) {
                Drawable icon = selectAllItem.getIcon();
                if(icon != null) {
                    // mutate gives this menu its own drawable state, so the white tint does not
                    // change other users of the same icon.
                    icon.mutate();
                    icon.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
            }
            MenuItem deleteAllItem = menu.findItem(R.id.delete_all_action);
            if(deleteAllItem != null) {
                Drawable icon = deleteAllItem.getIcon();
                // mutate gives this menu its own drawable state, so the white tint does not change
                // other users of the same icon.
                if(icon != null) {
                    icon.mutate();
                    icon.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Refreshes the shared native ad if one is loaded, then dismisses the adapter's bottom
        // sheet. Errors from the dismiss are ignored.
        AdLoader adLoader = NativeAdManager.getInstance().adLoader;
        if (adLoader != null) {
            RefreshableAd refreshableAd = adLoader.refreshableAd;
            if (refreshableAd != null) {
                refreshableAd.refresh();
            }
        }

        if(adapter != null) {
            try {
                if (adapter.sheetDialog != null && adapter.sheetDialog.isShowing()) {
                    adapter.sheetDialog.dismiss();
                }
            } catch (Exception ex) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActiveTaskHolder event) {
        // Matches by id but removes through List.remove(Object), so removal depends on how
        // DownloadTask equality compares with the event's object. It returns after the first
        // match.
        if(getActivity() != null && items != null && adapter != null && event != null) {
            DownloadTask task = event.task;
            if (task != null) {
                for (int index = 0; index < items.size(); index ++) {
                    if (items.get(index).id == task.id) {
                        items.remove(task);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WatchedTaskHolder event) {
        if(getActivity() != null && items != null && adapter != null && event != null) {
            DownloadTask task = event.task;
            // Only type 2 tasks not already present, judged by List.contains, are inserted at the
            // top.
            if (task != null && task.type == 2 && !items.contains(task)) {
                items.add(0, task);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StartTimeHolder startTimeHolder) {
        // Compares each item's id against startTime. It breaks right after removing, so the
        // for-each iterator is never advanced past the removal.
        if(getActivity() != null && startTimeHolder.startTime != 0 && items != null && adapter != null) {
            for (DownloadTask newTaskItem : items) {
                if (newTaskItem.id == startTimeHolder.startTime) {
                    items.remove(newTaskItem);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // invalidateOptionsMenu runs onCreateOptionsMenu and onPrepareOptionsMenu again for the
        // new orientation.
        if(getActivity() != null && newConfig != null && orientation != newConfig.orientation) {
            getActivity().invalidateOptionsMenu();
            orientation = newConfig.orientation;
        }
    }
}
