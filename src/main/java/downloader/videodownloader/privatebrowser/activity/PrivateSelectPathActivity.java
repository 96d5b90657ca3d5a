/*
 * Every folder change goes through openPath, which refills the three shared lists in place and
 * notifies both adapters; the adapters keep the same list objects from onCreate, so those lists
 * must never be replaced. onCreate wires the path bar, the folder list and the buttons, then opens
 * the start folder. currentPath holds the folder now open, and SelectClickListener saves it to
 * UserSettings.
 */
package downloader.videodownloader.privatebrowser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.DownloadFileUtils;
import app.audio.FolderAdapter;
import app.audio.FolderPathAdapter;
import app.ui.CommonUtils;
import app.ui.FileStorage;
import app.ui.UserSettings;

import downloader.videodownloader.privatebrowser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Picks the download folder: the path bar on top (FolderPathAdapter) opens any folder above, the
 * list opens a sub-folder, and "OK" makes the open folder the download folder. Extra "path": the
 * folder to start in (else the current download folder). Answers RESULT_OK once a folder is set.
 */
public class PrivateSelectPathActivity extends AppCompatActivity {
    /** The open folder split at "/", so an absolute path starts with an empty segment. */
    public List<String> pathSegments = new ArrayList<>();
    /** The names the path bar shows, one per segment. */
    public ArrayList<String> pathNames = new ArrayList<>();
    /**
     * Names of the visible sub-folders of currentPath, sorted; a list position is an index here,
     * which FolderClickListener relies on.
     */
    public ArrayList<String> folderNames = new ArrayList<>();
    /**
     * Absolute path of the open folder; null until openPath first accepts a directory.
     */
    public String currentPath;
    public FolderPathAdapter pathAdapter;
    public FolderAdapter folderAdapter;
    public RecyclerView pathBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_path);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_download_location);

        pathBar = findViewById(R.id.recyclerview);
        pathBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets pathNames itself, so later clear and addAll calls in openPath reach it.
        pathAdapter = new FolderPathAdapter(this, pathNames);
        // PathListener only gives the path-bar adapter a way to reach this activity.
        pathAdapter.listener = new PathListener();
        pathBar.setAdapter(pathAdapter);

        ListView listView = findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.empty_layout));
        folderAdapter = new FolderAdapter(this, folderNames);
        listView.setAdapter(folderAdapter);
        listView.setOnItemClickListener(new FolderClickListener());

        findViewById(R.id.btn_submit).setOnClickListener(new SelectClickListener());
        findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener());

        // A missing or empty extra falls back to the current download folder.
        String path = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            path = FileStorage.getDownloadDir(this);
        }
        // If the start path is not a directory, openPath returns at once, so currentPath stays
        // null and OK shows the not-writable toast.
        openPath(path, false);
    }

    /** Shows the folder at path; fromPathBar tells a tap on the path bar from one on the list. */
    public void openPath(String path, boolean fromPathBar) {
        File dir = new File(path);
        // A missing path or a plain file leaves the folder now shown, and currentPath, unchanged.
        if (!dir.isDirectory()) {
            return;
        }
        currentPath = dir.getAbsolutePath();
        pathSegments.clear();
        // "/storage/emulated/0" splits to ["", "storage", "emulated", "0"], which the loop below
        // shows as "/", "storage", "emulated", "0".
        pathSegments.addAll(Arrays.asList(currentPath.split("/")));
        // For the root, "/".split("/") gives an empty array, so one empty segment is added and the
        // bar still shows "/".
        if (pathSegments.isEmpty()) {
            pathSegments.add("");
        }
        pathNames.clear();
        for (String segment : pathSegments) {
            pathNames.add(segment.isEmpty() ? "/" : segment);
        }
        folderNames.clear();
        // listFiles returns null when the folder can't be read; the list then stays empty and the
        // empty view shows.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Plain files and folders whose names start with a dot are left out.
                if (child.isDirectory() && !child.getName().startsWith(".")) {
                    folderNames.add(child.getName());
                }
            }
        }
        Collections.sort(folderNames, String.CASE_INSENSITIVE_ORDER);
        pathAdapter.notifyDataSetChanged();
        folderAdapter.notifyDataSetChanged();
        // Shows the deepest segment; the size is at least 1 thanks to the root guard.
        pathBar.scrollToPosition(pathNames.size() - 1);
        // The flag changes only the logging, not the navigation.
        if (fromPathBar) {
            DownloadFileUtils.logEvent(this, "select path", "click path bar");
        }
    }

    public class PathListener implements FolderPathAdapter.FolderPathListener {
        public PrivateSelectPathActivity getActivity() {
            return PrivateSelectPathActivity.this;
        }
    }

    public class FolderClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped name is joined to currentPath, so the list moves one level down.
            openPath(new File(currentPath, folderNames.get(position)).getAbsolutePath(), false);
        }
    }

    /** Makes the open folder the download folder, if files can be written there. */
    public class SelectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Refuses a folder that can't be written, as well as the case where no folder was ever
            // opened.
            if (currentPath == null || !new File(currentPath).canWrite()) {
                CommonUtils.showToast(PrivateSelectPathActivity.this, getString(R.string.folder_not_writable), Toast.LENGTH_SHORT);
                return;
            }
            // The new folder is saved to preferences before the result is set, so a caller that
            // reads settings on RESULT_OK sees it.
            UserSettings.getInstance(PrivateSelectPathActivity.this).fileDir = currentPath;
            UserSettings.getInstance(PrivateSelectPathActivity.this).saveToPreferences(PrivateSelectPathActivity.this);
            DownloadFileUtils.logEvent(PrivateSelectPathActivity.this, "select path", "select folder");
            // PrivateStorageActivity passes this RESULT_OK on to its own caller.
            setResult(RESULT_OK);
            finish();
        }
    }

    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
