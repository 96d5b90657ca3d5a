/*
 * Reads the records from DownloadManager and rebuilds the shown rows in place, so the adapter,
 * which was handed the same rows list, picks up every reload through notifyDataSetChanged.
 * Selection lives on the record objects themselves: selectionMode decides which menu group
 * onPrepareOptionsMenu shows, and each mode change invalidates the options menu so that check runs
 * again. EventBus is registered in onCreate and unregistered in onDestroy, so events can arrive
 * while there is no view or activity; this is why the adapter and activity are checked for null
 * first.
 */
package app.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.media.DownloadManager;
import app.model.ActiveTaskHolder;
import app.model.DownloadInfo;
import app.model.FinishedTaskHolder;
import app.model.QueuedTaskHolder;
import app.model.RunningTaskHolder;
import app.model.StartTimeHolder;
import app.model.WatchedTaskHolder;
import analytics.DownloadFileUtils;
import analytics.DownloadTask;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Downloads page of the files screen: the stored download records, the running ones under a
 * "downloading" header (fileType 1001) and the finished ones under a "completed" header (fileType
 * 1002), shown through ProgressListAdapter. A long press or the Select item enters selection mode,
 * where the selected records can be deleted together.
 */
public class DownloadsFragment extends BaseFragment {
    /** The stored records (no header rows). */
    public ArrayList<DownloadTask> tasks = new ArrayList<>();
    /** The rows shown: tasks grouped under their headers. */
    public ArrayList<DownloadTask> rows = new ArrayList<>();
    /**
     * Null until onCreateView builds it, so every notify call outside that method checks for null
     * first.
     */
    public ProgressListAdapter adapter;
    /** 1 while records are being selected, else 0. */
    public int selectionMode = 0;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The options menu is inflated by this fragment and switches groups between normal and
        // selection mode.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Paired with the unregister in onDestroy; greenrobot EventBus refuses to register the
        // same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        listView = view.findViewById(R.id.list_view);
        listView.setEmptyView(view.findViewById(R.id.empty_layout));
        // The adapter keeps a reference to rows, so rows must only be cleared and refilled, never
        // replaced by a new list.
        adapter = new ProgressListAdapter(getActivity(), rows);
        adapter.fragment = this;
        listView.setAdapter(adapter);
        // Fills rows first, so the scan for the requested record below has something to search.
        refreshList();
        // curRecordId, when given, is the record to bring into view.
        long recordId = getArguments() != null ? getArguments().getLong("curRecordId", -1) : -1;
        // With no curRecordId argument, recordId is -1 and the loop never runs.
        for (int i = 0; recordId != -1 && i < rows.size(); i++) {
            // fileType 1001 and 1002 mark the header rows, so only real records can match the id.
            if (rows.get(i).fileType < 1001 && rows.get(i).id == recordId) {
                listView.setSelection(i);
                break;
            }
        }
        return view;
    }

    /** Reloads the records from the store and regroups the rows. */
    public void refreshList() {
        if (getActivity() == null) {
            return;
        }
        // Each reload returns new record objects, so selected flags set on the earlier objects are
        // not carried over.
        tasks = DownloadManager.getInstance().getAllTasks(getActivity());
        ArrayList<DownloadTask> running = new ArrayList<>();
        ArrayList<DownloadTask> finished = new ArrayList<>();
        for (DownloadTask task : tasks) {
            // Every status other than 2 falls under the downloading header.
            if (task.status == 2) {
                finished.add(task);
            } else {
                running.add(task);
            }
        }
        rows.clear();
        // A header is added only for a group that has records. For example, 3 running and 0
        // finished records give rows of [1001 header, r1, r2, r3].
        if (running.size() > 0) {
            DownloadTask header = new DownloadTask();
            header.fileType = 1001;
            rows.add(header);
            rows.addAll(running);
        }
        if (finished.size() > 0) {
            DownloadTask header = new DownloadTask();
            header.fileType = 1002;
            rows.add(header);
            rows.addAll(finished);
        }
        // The data can be reloaded from onResume or from events before the adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows the number of selected records as the title while selecting, else the screen title. */
    public void updateSelection(boolean selectedMode) {
        // Without an activity or support action bar there is no title to set.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity == null ? null : activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (selectedMode) {
            int selectedCount = 0;
            // The count runs over tasks, not rows, so header rows are never counted.
            for (DownloadTask task : tasks) {
                if (task.selected) {
                    selectedCount++;
                }
            }
            // The count goes into the R.string.selected format as text and the result is
            // upper-cased.
            actionBar.setTitle(getString(R.string.selected, "" + selectedCount).toUpperCase());
        } else {
            actionBar.setTitle(activity.getTitle());
        }
    }

    /**
     * Leaves selection mode: clears every flag, restores the title, redraws the rows and
     * invalidates the menu so the normal group shows again.
     */
    public void exitEditMode() {
        selectionMode = 0;
        for (DownloadTask task : tasks) {
            task.selected = false;
        }
        updateSelection(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any items already in the menu, so only this fragment's items show.
        menu.clear();
        inflater.inflate(R.menu.menu_downloads, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // selectionMode is 0 or 1, so exactly one of the two groups is visible.
        menu.setGroupVisible(R.id.group_normal, selectionMode == 0);
        menu.setGroupVisible(R.id.group_select_mode, selectionMode == 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getActivity() == null) {
            return false;
        }
        if (item.getItemId() == R.id.select) {
            // The mode is set before the menu is invalidated, because onPrepareOptionsMenu reads
            // it.
            selectionMode = 1;
            updateSelection(true);
            adapter.notifyDataSetChanged();
            getActivity().supportInvalidateOptionsMenu();
            DownloadFileUtils.logEvent(getActivity(), "progress fragment", "click select");
            return true;
        } else if (item.getItemId() == R.id.select_all) {
            // Toggle: deselect everything if all are selected, otherwise select all
            boolean allSelected = true;
            // With 3 records of which 2 are selected, allSelected ends false and all three become
            // selected. With every record selected, all are cleared. With no records, nothing
            // changes.
            for (DownloadTask task : tasks) {
                allSelected &= task.selected;
            }
            for (DownloadTask task : tasks) {
                task.selected = !allSelected;
            }
            updateSelection(true);
            adapter.notifyDataSetChanged();
            return true;
        } else if (item.getItemId() == R.id.delete_all_action) {
            // The selection is copied now, so the dialog deletes exactly the records that were
            // selected when Delete was tapped.
            final ArrayList<DownloadTask> selected = new ArrayList<>();
            for (DownloadTask task : tasks) {
                if (task.selected) {
                    selected.add(task);
                }
            }
            // With nothing selected, selection mode ends without showing a dialog.
            if (selected.isEmpty()) {
                exitEditMode();
                return true;
            }
            // Cancel only dismisses the dialog, so selection mode and the selection stay as they
            // were.
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.delete_tip)
                    .setPositiveButton(R.string.delete, new DeleteSelectedListener(selected))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class, so it uses the fragment's getActivity and its exitEditMode and refreshList.
     */
    public class DeleteSelectedListener implements android.content.DialogInterface.OnClickListener {
        public final ArrayList<DownloadTask> selected;

        public DeleteSelectedListener(ArrayList<DownloadTask> selected) {
            this.selected = selected;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            // The fragment may have been detached while the dialog was showing.
            if (getActivity() == null) {
                return;
            }
            for (DownloadTask task : selected) {
                // Each selected record is removed through DownloadFileUtils.deleteTask.
                DownloadFileUtils.deleteTask(getActivity(), task);
            }
            DownloadFileUtils.logEvent(getActivity(), "progress fragment", "delete selected");
            // Selection mode ends first, then the list is reloaded so the deleted records
            // disappear.
            exitEditMode();
            refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so changes made elsewhere are shown.
        refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** Progress of a running download: the rows read it from the downloader when redrawn. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadInfo event) {
        // Only redraws the rows. Progress does not change which records exist, so no reload is
        // needed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QueuedTaskHolder event) {
        // Queued, started and finished downloads change the records or their status, so the rows
        // are regrouped.
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RunningTaskHolder event) {
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishedTaskHolder event) {
        refreshList();
    }

    /** A record was deleted (its id). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StartTimeHolder event) {
        refreshList();
    }

    /** A record was locked in the private folder: it leaves this list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WatchedTaskHolder event) {
        refreshList();
    }

    /** A record was unlocked from the private folder: it is back in this list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActiveTaskHolder event) {
        refreshList();
    }
}
