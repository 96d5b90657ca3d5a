/*
 * Shows a list of hidden download tasks in a ListView and lets the user select, unlock or delete
 * them. Unlocking renames a file back to its base name plus its stored extension. Tasks enter the
 * shared items list, which the adapter also reads, from paged loadFiles calls in onCreate and at
 * the end of a scroll; EventBus events also add and remove tasks. selectMode decides the visible
 * menu group, the title and the free-space bar, and each mode change is followed by
 * notifyDataSetChanged and a menu invalidation. Bulk unlock and delete run on worker threads
 * behind a progress dialog and report back through handler messages 1 and 2.
 */
package app.pin.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.bridania.pincode.activity.PinCodeActivity;
import com.bridania.pincode.activity.SelectVideoActivity;
import com.bridania.widgit.activity.CommonAdActivity;

import ads.AdLoader;
import ads.NativeAdManager;
import ads.RefreshableAd;

import analytics.DownloadFileUtils;
import analytics.DownloadTask;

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

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateFilesFragment extends BaseSafeFragment {

    /**
     * The adapter is built over this same list in onCreateView, so every add or remove here needs
     * notifyDataSetChanged. Entries with type 1000 are left out of selection counts, select-all
     * and deletion.
     */
    public ArrayList<DownloadTask> items = new ArrayList();
    public PrivateImageAdapter adapter;
    /**
     * Counts files renamed by the current bulk unlock. It is reset before each bulk unlock and
     * compared with selectedItems.size() when message 2 arrives.
     */
    public int unlockedCount = 0;
    /**
     * Targets of a bulk unlock: tasks that are selected, have type 3 and have an existing file. It
     * is filled by the unlock menu action and read by the unlock thread.
     */
    public ArrayList<DownloadTask> selectedItems = new ArrayList<>();
    /**
     * Set by onScroll when the last row is visible. The next idle scroll state then loads the
     * following page.
     */
    public boolean atBottom = false;

    /**
     * Receives worker thread results. It is built without a Looper argument, so it binds to the
     * Looper of the thread that constructs the fragment.
     */
    public Handler handler = new MessageHandler();
    public View addVideoView;

    /**
     * 0 is normal mode. Any other value (the code sets 1) shows group_select_mode and hides the
     * add button.
     */
    public int selectMode = 0;
    public TextView spaceText;
    public View spaceLayout;

    /**
     * Last seen orientation, so the menu is rebuilt only when the orientation really changes.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Page to pass to loadFiles next. The scroll listener increments it and onDestroy resets it to
     * 0.
     */
    public int pageIndex;
    public LinearLayout adContainer;
    /**
     * Set true when the add button opens the video picker.
     */
    public boolean awaitingVideoPick;

    /**
     * Fetches the page at pageIndex and appends only the tasks whose id is not yet listed. For
     * example, with listed ids {1,2} and a page of {2,3}, 2 is dropped and 3 is appended. The
     * method is synchronized on the fragment.
     */
    public synchronized void loadMoreItems() {
        ArrayList<DownloadTask> tempList = DownloadManager.getInstance().loadFiles(getActivity(), 8, pageIndex);
        // drop loaded tasks that are already in the list
        for (DownloadTask downloadTask : this.items) {
            Iterator<DownloadTask> it2 = tempList.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                DownloadTask temp = it2.next();
                // Matching is by id. The break after remove stops the inner iterator from being
                // advanced over a modified ArrayList, which would throw
                // ConcurrentModificationException.
                if (downloadTask.id == temp.id) {
                    tempList.remove(temp);
                    break;
                }
            }
        }
        // An empty remainder skips the adapter refresh.
        if (tempList.size() != 0) {
            this.items.addAll(tempList);
            this.adapter.notifyDataSetChanged();
        }
    }


    /**
     * Hiding always happens. Showing needs a non-empty free-space text; without one the layout
     * keeps its current visibility.
     */
    public void setSpaceVisible(boolean visible) {
        if (!visible) {
            this.spaceLayout.setVisibility(View.GONE);
            return;
        }
        String spaceStr = CommonUtils.getFreeSpaceText(getContext());
        if (!TextUtils.isEmpty(spaceStr) && visible) {
            this.spaceLayout.setVisibility(View.VISIBLE);
            this.spaceText.setText(spaceStr);
        }
    }


    /**
     * Does nothing when the activity has no support action bar. In select mode the title shows the
     * number of selected non-1000 entries, so three selected items with one of type 1000 give 2,
     * and the add button is hidden. Otherwise the plain title and the button come back.
     */
    public void updateTitle(boolean canSelect) {
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            if (canSelect) {
                int count = 0;
                for (DownloadTask item : this.items) {
                    if (item.selected && item.type != 1000) {
                        count++;
                    }
                }
                ab.setTitle(getString(R.string.selected, "" + count).toUpperCase());
                this.addVideoView.setVisibility(View.GONE);
                return;
            }
            ab.setTitle(getString(R.string.private_files).toUpperCase());
            this.addVideoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renames a hidden file from its base name to base name plus extension in the same directory.
     * It does nothing when the fragment is not active or the task has no extension. If the target
     * name exists on disk or is known to either download manager, the current millisecond time is
     * inserted, so "clip" with ".mp4" becomes "clip<millis>.mp4".
     */
    public void unlockFile(DownloadTask task, boolean isSingleTaskUnlock) {

        if (isActive()) {
            String newFileName = "";
            if (!TextUtils.isEmpty(task.extension)) {
                newFileName = task.getBaseName() + task.extension;
            }
            if (!TextUtils.isEmpty(newFileName)) {
                File currentFile = new File(task.directory, task.getBaseName());
                File newFile = new File(task.directory, newFileName);
                if (newFile.exists() || analytics.DownloadManager.getInstance().containsFilename(newFile.getName())
                        || DownloadManager.getInstance().fileExists(getActivity(), newFile.getName())) {
                    newFileName = task.getBaseName() + System.currentTimeMillis() + task.extension;
                    newFile = new File(task.directory, newFileName);
                }
                // On success the task is deselected and its extension cleared. NORMAL tasks are
                // removed from the store, and other types are updated in place.
                if (currentFile.renameTo(newFile)) {
                    task.selected = false;
                    task.fileName = newFileName;
                    task.extension = null;
                    if (task.getType().equals("NORMAL")) {
                        DownloadManager.getInstance().removeItem(getActivity(), task.id);
                    } else {
                        DownloadManager.getInstance().updateItem(getActivity(), task);
                    }
                    // The ActiveTaskHolder event is posted to the main looper after 500 ms. The
                    // row removal in onEventMainThread therefore runs on the main thread even when
                    // this method runs on the unlock worker.
                    new Handler(Looper.getMainLooper()).postDelayed(new PostEventRunnable(task), 500);
                    if (UserSettings.getInstance(getActivity()).syncToGallery) {
                        FormatUtils.scanFile(getActivity(), newFile.getAbsolutePath());
                    }
                    // A single unlock reports success here. A bulk unlock only counts, and its
                    // result is shown when message 2 arrives.
                    if (isSingleTaskUnlock) {
                        AppUtils.showSnackbarText(getActivity(), getActivity().getString(R.string.unlock_success) + " " + getActivity().getString(R.string.unlock_video_desc2));
                        return;
                    } else {
                        this.unlockedCount++;
                        return;
                    }
                }
                // Reached only when the rename fails.
                AppUtils.showSnackbarText(getActivity(), getActivity().getString(R.string.unlock_failed));
            }
        }
    }

    /**
     * Clears every selection flag, including those of type 1000 entries, then restores the normal
     * title and menu and hides the space bar.
     */
    public void exitSelectMode() {
        this.selectMode = 0;
        for (DownloadTask item : this.items) {
            item.selected = false;
        }
        setSpaceVisible(false);
        updateTitle(false);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. Resetting pageIndex makes the next load start at
        // page 0.
        EventBus.getDefault().unregister(this);
        this.pageIndex = 0;
    }

    /**
     * Returns false without handling anything when the fragment is inactive or detached. Otherwise
     * it returns true for any item id, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive() || getActivity() == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            // Up leaves the screen in normal mode, but in select mode it only leaves select mode.
            if (this.selectMode == 0) {
                getActivity().onBackPressed();
            } else {
                exitSelectMode();
            }
        } else if (item.getItemId() == R.id.select) {
            // Entering select mode shows the free-space bar and the selected-count title.
            this.selectMode = 1;
            setSpaceVisible(true);
            updateTitle(true);
            adapter.notifyDataSetChanged();
            getActivity().supportInvalidateOptionsMenu();
        } else if (item.getItemId() == R.id.unlock_folder_action) {
            if (this.selectedItems == null) {
                this.selectedItems = new ArrayList();
            }
            this.unlockedCount = 0;
            this.selectedItems.clear();
            for (DownloadTask center : this.items) {
                if (center.selected && center.type == 3) {
                    File videoFile = new File(center.getFilePath(getActivity()));
                    if (videoFile.exists()) {
                        this.selectedItems.add(center);
                    }
                }
            }
            if (this.selectedItems.size() > 0) {
                AdHelper.showConfirmDialog(getActivity(), getString(R.string.unlock_image_title), getString(R.string.unlock_desc), getString(R.string.unlock), new UnlockConfirmListener());
            } else {
                this.selectMode = 0;
                setSpaceVisible(false);
                updateTitle(false);
                adapter.notifyDataSetChanged();
                getActivity().supportInvalidateOptionsMenu();
            }
        } else if (item.getItemId() == R.id.select_all) {
            boolean selectAll = true;
            int selectedCount = 0;
            int totalCount = 0;
            for (DownloadTask value : this.items) {
                if (value.type != 1000) {
                    totalCount++;
                    if (value.selected) {
                        selectedCount++;
                    }
                }
            }
            if (totalCount != selectedCount) {
                selectAll = false;
            }
            if (selectAll) {
                for (DownloadTask task : this.items) {
                    if (task.type != 1000) {
                        task.selected = false;
                    }
                }
            } else {
                for (DownloadTask task : this.items) {
                    if (task.type != 1000) {
                        task.selected = true;
                    }
                }
            }
            updateTitle(true);
            this.adapter.notifyDataSetChanged();
        } else if (item.getItemId() == R.id.delete_all_action) {
            AdHelper.showConfirmDialog(getActivity(), "", getString(R.string.delete_tip), getString(R.string.delete), new DeleteAllListener());
        } else if (item.getItemId() == R.id.modify_pin) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
            PinCodeActivity.showFragment(fm, PinCodeFragment.newInstance(1), false);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        AdLoader adListener = NativeAdManager.getInstance().adLoader;
        if (adListener != null) {
            RefreshableAd ad = adListener.refreshableAd;
            if (ad != null) {
                ad.refresh();
            }
        }
        if (this.adapter != null) {
            try {
                if (this.adapter.sheetDialog != null && this.adapter.sheetDialog.isShowing()) {
                    this.adapter.sheetDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A null config or an unchanged orientation leaves the menu alone.
        if (getActivity() != null && newConfig != null && this.orientation != newConfig.orientation) {
            getActivity().invalidateOptionsMenu();
            this.orientation = newConfig.orientation;
        }
    }

    /**
     * Inserts a type 3 task at the top when the list does not already contain it by equals. Other
     * types and known tasks are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WatchedTaskHolder holder) {
        if (getActivity() != null && this.items != null && this.adapter != null && holder != null) {
            DownloadTask task = holder.task;
            if (task != null) {
                if (task.type == 3 && !this.items.contains(task)) {
                    this.items.add(0, holder.task);
                    this.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
        }
    }

    /**
     * Looks for a listed task with the event's id. When one is found, it removes the event's task
     * object through List.remove, which matches by equals, then refreshes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActiveTaskHolder holder) {
        if (getActivity() != null && this.items != null && this.adapter != null && holder != null) {
            DownloadTask task = holder.task;
            if (task != null && getActivity() != null && this.items != null && this.adapter != null) {
                for (int i2 = 0; i2 < this.items.size(); i2++) {
                    DownloadTask downloadTask = this.items.get(i2);
                    if (downloadTask.id == task.id) {
                        this.items.remove(task);
                        this.adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Removes the first listed task whose id equals the event's startTime value; a zero startTime
     * is ignored. Returning right after the remove keeps the iterator from running over the
     * modified list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StartTimeHolder holder) {
        if (getActivity() != null && holder.startTime != 0 && this.items != null) {
            if (this.adapter == null) {
                return;
            }
            Iterator<DownloadTask> it2 = this.items.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                DownloadTask downloadTask = it2.next();
                if (downloadTask.id == holder.startTime) {
                    this.items.remove(downloadTask);
                    this.adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }


    /**
     * Message 1 follows a bulk delete: it closes the progress dialog and calls loadMoreItems for
     * the current pageIndex, which appends tasks not yet listed. Message 2 follows a bulk unlock:
     * it closes the dialog and shows failure if fewer files were renamed than chosen (for example
     * 2 of 3), and success otherwise.
     */
    public class MessageHandler extends Handler {
        public MessageHandler() {}

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                CommonUtils.dismissProgressDialog(getContext());
                if (PrivateFilesFragment.this.adapter != null) {
                    PrivateFilesFragment.this.loadMoreItems();
                }
            } else if (msg.what == 2) {
                CommonUtils.dismissProgressDialog(getContext());
                if (PrivateFilesFragment.this.unlockedCount < PrivateFilesFragment.this.selectedItems.size()) {
                    AppUtils.showSnackbarText(PrivateFilesFragment.this.getActivity(), PrivateFilesFragment.this.getActivity().getString(R.string.unlock_failed));
                    return;
                }
                AppUtils.showSnackbarText(PrivateFilesFragment.this.getActivity(), PrivateFilesFragment.this.getActivity().getString(R.string.unlock_success) + " " + PrivateFilesFragment.this.getActivity().getString(R.string.unlock_video_desc2));
            }
        }
    }

    /**
     * Carries one task so unlockFile can post its ActiveTaskHolder later from the main looper.
     */
    public class PostEventRunnable implements Runnable {
        public final DownloadTask task;

        public PostEventRunnable(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            EventBus.getDefault().post(new ActiveTaskHolder(this.task));
        }
    }


    /**
     * Handles the delete confirmation by leaving select mode and deleting the selected tasks on a
     * worker thread.
     */
    public class DeleteAllListener implements CompletionCallback {

        /**
         * Deletes each non-1000 task through DownloadFileUtils, using the activity from
         * CallbackHolder.callback; deletion is skipped when no callback is set. Message 1 is sent
         * after the loop, after a caught Exception, and before a rethrown Throwable, whenever the
         * handler is not null.
         */
        public class DeleteFilesThread extends Thread {
            public final ArrayList selectedList;

            public DeleteFilesThread(String name, ArrayList selectedList) {
                super(name);
                this.selectedList = selectedList;
            }

            @Override
            public void run() {
                // the handler is told to reload even when deleting failed
                try {
                    Iterator it2 = this.selectedList.iterator();
                    while (it2.hasNext()) {
                        DownloadTask task = (DownloadTask) it2.next();
                        if (task.type != 1000) {
                            CallbackHolder.Callback callback = CallbackHolder.callback;
                            if (callback != null) {
                                // The callback must be a PrivateContentActivity.AdSourceProvider.
                                // Any other type throws ClassCastException, which the Exception
                                // catch turns into message 1.
                                DownloadFileUtils.deleteTask(((PrivateContentActivity.AdSourceProvider) callback).getActivity(), task);
                            }
                        }
                    }
                    if (PrivateFilesFragment.this.handler == null) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (PrivateFilesFragment.this.handler == null) {
                        return;
                    }
                } catch (Throwable th) {
                    if (PrivateFilesFragment.this.handler != null) {
                        PrivateFilesFragment.this.handler.sendEmptyMessage(1);
                    }
                    throw th;
                }
                PrivateFilesFragment.this.handler.sendEmptyMessage(1);
            }
        }

        public DeleteAllListener() {
        }

        @Override
        public void onComplete() {
            PrivateFilesFragment.this.selectMode = 0;
            PrivateFilesFragment.this.setSpaceVisible(false);
            PrivateFilesFragment.this.updateTitle(false);
            PrivateFilesFragment.this.adapter.notifyDataSetChanged();
            PrivateFilesFragment.this.getActivity().supportInvalidateOptionsMenu();
            ArrayList<DownloadTask> selectedList = new ArrayList();
            for (DownloadTask task : PrivateFilesFragment.this.items) {
                if (task.selected && task.type != 1000) {
                    selectedList.add(task);
                }
            }
            if (selectedList.size() != 0) {
                CommonUtils.showProgressMessage(PrivateFilesFragment.this.getContext(), PrivateFilesFragment.this.getString(R.string.delete).toLowerCase() + "...", false);
                new DeleteFilesThread("private image list fragment delete file", selectedList).start();
            }
        }
    }


    public class UnlockConfirmListener implements CompletionCallback {

        /**
         * Calls unlockFile(task, false) for each entry of selectedItems, then sends message 2
         * under the same rules as the delete thread. The progress dialog is therefore closed even
         * after an exception.
         */
        public class UnlockFilesThread extends Thread {
            public UnlockFilesThread(String name) {
                super(name);
            }

            @Override
            public void run() {
                // the handler is told to finish even when unlocking failed
                try {
                    Iterator it2 = PrivateFilesFragment.this.selectedItems.iterator();
                    while (it2.hasNext()) {
                        PrivateFilesFragment.this.unlockFile((DownloadTask) it2.next(), false);
                    }
                    if (PrivateFilesFragment.this.handler == null) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (PrivateFilesFragment.this.handler == null) {
                        return;
                    }
                } catch (Throwable th) {
                    if (PrivateFilesFragment.this.handler != null) {
                        PrivateFilesFragment.this.handler.sendEmptyMessage(2);
                    }
                    throw th;
                }
                PrivateFilesFragment.this.handler.sendEmptyMessage(2);
            }
        }

        public UnlockConfirmListener() {
        }

        @Override
        public void onComplete() {
            CommonUtils.showProgressMessage(PrivateFilesFragment.this.getContext(), PrivateFilesFragment.this.getString(R.string.unlock).toLowerCase() + "...", false);
            new UnlockFilesThread("private video list fragment unlock file").start();
            PrivateFilesFragment.this.selectMode = 0;
            PrivateFilesFragment.this.setSpaceVisible(false);
            PrivateFilesFragment.this.updateTitle(false);
            PrivateFilesFragment.this.adapter.notifyDataSetChanged();
            PrivateFilesFragment.this.getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * Pages in more tasks when the user scrolls to the end and the list comes to rest.
     */
    public class ScrollListener implements AbsListView.OnScrollListener {
        public ScrollListener() {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // State 0 is SCROLL_STATE_IDLE. The page advances only once scrolling stops at the
            // bottom, not on every scroll callback.
            if (PrivateFilesFragment.this.atBottom && scrollState == 0) {
                PrivateFilesFragment.this.pageIndex++;
                PrivateFilesFragment.this.loadMoreItems();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // For example, first row 10 with 6 visible rows and 16 total rows gives true. An empty
            // list gives 0 + 0 = 0 and is also true.
            PrivateFilesFragment.this.atBottom = firstVisibleItem + visibleItemCount == totalItemCount;
        }
    }


    /**
     * Shows the native ad in adContainer only when the fragment is attached, the container exists
     * and PrivateTabsFragment.selectedTab is 1.
     */
    public void loadAd() {
        if (getActivity() == null || this.adContainer == null || PrivateTabsFragment.selectedTab != 1) {
            return;
        }
        NativeAdManager.getInstance().showAd(CommonAdActivity.startCommonAdActivity(getActivity()), adContainer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
        this.items = DownloadManager.getInstance().loadFiles(getActivity(), 8, pageIndex);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_locked_list, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_private_video_list, null);
        this.spaceText = rootView.findViewById(R.id.space);
        this.spaceLayout = rootView.findViewById(R.id.space_layout);
        this.adContainer = rootView.findViewById(R.id.ad_layout);
        ((TextView) rootView.findViewById(R.id.empty_hint)).setText(getString(R.string.empty_image_import));
        ListView listView = rootView.findViewById(R.id.list_view);
        listView.setEmptyView(rootView.findViewById(R.id.empty_layout));
        this.adapter = new PrivateImageAdapter(this, this.items);
        listView.setAdapter(this.adapter);
        // Runs after adContainer is assigned, since loadAd returns early when the container is
        // null.
        loadAd();
        listView.setOnScrollListener(new ScrollListener());
        this.addVideoView = rootView.findViewById(R.id.iv_add_video);
        this.addVideoView.setOnClickListener(new AddVideoClickListener());
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.private_files);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        if (isAdded()){
            if (this.selectMode == 0) {
                menu.setGroupVisible(R.id.group_normal, true);
                menu.setGroupVisible(R.id.group_select_mode, false);
            } else {
                menu.setGroupVisible(R.id.group_normal, false);
                menu.setGroupVisible(R.id.group_select_mode, true);
                MenuItem selectItem = menu.findItem(R.id.select_all);
                if (selectItem != null) {
                    Drawable icon = selectItem.getIcon();
                    if (icon != null) {
                        icon.mutate();
                        icon.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    }
                }
                MenuItem item = menu.findItem(R.id.delete_all_action);
                if (item != null) {
                    Drawable icon = item.getIcon();
                    if (icon != null) {
                        icon.mutate();
                        icon.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
        }

    }

    /**
     * Opens SelectVideoActivity with extra mediaType set to 1 and sets awaitingVideoPick, when the
     * fragment is attached.
     */
    public class AddVideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                awaitingVideoPick = true;
                Intent intent = new Intent(getActivity(), SelectVideoActivity.class);
                intent.putExtra("mediaType", 1);
                startActivity(intent);
            }
        }
    }
}
