/*
 * Lists the media files found in a fixed status directory on external storage in a two-column
 * grid, and copies the ones the user selects into the default download directory. Scanning and
 * copying each run on a new thread (LoadStatusesTask, SaveFilesTask). Both report back by sending
 * numbered messages to ResultHandler, which runs on the main thread and is the only place statuses
 * is refilled from loadedStatuses. loadedStatuses is shared between the scan thread and the
 * handler, and every access to it synchronizes on the list itself. Selection mode is held in the
 * adapter's selectionMode flag, and the title and options menu are rebuilt from it and from each
 * item's selected flag.
 */
package com.bridania.statussaver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridania.widgit.activity.CommonAdActivity;

import ads.ContentLoader;
import ads.DrawerAdManager;
import ads.StatusSaverAdController;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import main.app.core.registry.MediaRegistry;
import app.ui.AppUtils;
import app.ui.CommonUtils;
import app.ui.DialogCallback;
import app.ui.FileStorage;
import app.ui.FormatUtils;
import app.ui.SettingsHelper;
import app.ui.UserSettings;
import analytics.DownloadFileUtils;

import app.util.ToastManager;
import app.statussaver.GridSpacingDecoration;
import app.statussaver.SelectionListener;
import app.statussaver.StatusAdapter;
import app.statussaver.StatusFiles;
import app.statussaver.StatusItem;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.defaults.LocaleSettings;

import java.io.File;
import java.util.ArrayList;

public class StatusSaverActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public View noStatusesLayout;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and handleMessage may touch views.
     */
    public Handler handler = new ResultHandler();
    /**
     * Backing list for the grid; it is cleared and refilled only in ResultHandler on the main
     * thread.
     */
    public ArrayList<StatusItem> statuses = new ArrayList<>();
    /**
     * Written by the scan thread and read by the handler; both sides lock on this list.
     */
    public ArrayList<StatusItem> loadedStatuses = new ArrayList<>();
    public StatusAdapter adapter;
    /**
     * Read from the intent extra "dark". It picks the theme, tints the menu icons and is passed on
     * to the help screen.
     */
    public boolean darkTheme;
    public View helpLayout;
    public Toolbar toolbar;

    /**
     * Click handler for the first-run help overlay. It opens the help screen in the same theme and
     * saves haveShowStatusHelp, so onResume hides the overlay from then on.
     */
    public class HelpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent helpIntent = new Intent(StatusSaverActivity.this, StatusSaverHelpActivity.class);
            helpIntent.putExtra("dark", StatusSaverActivity.this.darkTheme);
            StatusSaverActivity.this.startActivity(helpIntent);
            UserSettings.getInstance(StatusSaverActivity.this).haveShowStatusHelp = true;
            UserSettings.getInstance(StatusSaverActivity.this).saveToPreferences(StatusSaverActivity.this);
        }
    }

    /**
     * Background scan of the status directory, started on every onResume. It ends by sending
     * message 0 so the main thread can publish the result.
     */
    public class LoadStatusesTask implements Runnable {
        @Override
        public void run() {
            // Results go into a local list first. loadedStatuses is only replaced once the scan
            // has finished.
            ArrayList<StatusItem> found = new ArrayList<>();
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatusFiles.MediaFileFilter filter = new StatusFiles.MediaFileFilter();
            File statusDir = new File(absolutePath + File.separator + StatusFiles.statusDirectory);
            // A missing or non-directory path leaves found empty. That still replaces
            // loadedStatuses, so the handler shows the empty layout.
            if (statusDir.isDirectory() && statusDir.exists()) {
                File[] files = statusDir.listFiles(filter);
                // listFiles returns null on an I/O error; that case is treated like an empty
                // directory.
                if (files != null) {
                    for (File file : files) {
                        StatusItem status = new StatusItem();
                        status.path = file.getAbsolutePath();
                        String name = file.getName();
                        // Guess the media type from the file extension
                        if (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".3gpp")
                                || name.endsWith(".3gp") || name.endsWith(".mov")) {
                            // Every listed video extension gets the same MIME type.
                            status.mimeType = "video/mp4";
                        } else if (!name.endsWith(".PNG") && !name.endsWith(".png") && !name.endsWith(".jpeg")
                                && !name.endsWith(".gif") && !name.endsWith(".GIF") && !name.endsWith(".jpg")
                                && !name.endsWith(".webp") && !name.endsWith(".WEBP") && !name.endsWith(".JPEG")
                                && !name.endsWith(".bmp") && (name.endsWith(".mp3") || name.endsWith(".amr")
                                || name.endsWith(".aac") || name.endsWith(".war") || name.endsWith(".flac")
                                || name.endsWith(".lamr"))) {
                            status.mimeType = "audio/mpeg";
                        } else {
                            // Image extensions land here, and so does any name matching neither
                            // list. Because the tests are case-sensitive, "a.MP3" and "a.MP4" are
                            // both reported as image/jpeg.
                            status.mimeType = "image/jpeg";
                        }
                        status.name = file.getName();
                        found.add(status);
                    }
                }
            }
            // The swap happens under the lock, so the handler never copies a half-filled list.
            synchronized (StatusSaverActivity.this.loadedStatuses) {
                StatusSaverActivity.this.loadedStatuses.clear();
                StatusSaverActivity.this.loadedStatuses.addAll(found);
            }
            // Message 0 means the scan is done; ResultHandler copies the result into statuses on
            // the main thread.
            StatusSaverActivity.this.handler.sendEmptyMessage(0);
        }
    }

    /**
     * Runs on the main thread. Message 0 publishes a finished scan. Message 1 ends a save by
     * closing the progress dialog and calling onBackPressed. Message 2 follows 1 when at least one
     * file was copied, and shows an ad and a saved toast.
     */
    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                CommonUtils.dismissProgressDialog(StatusSaverActivity.this);
                StatusSaverActivity.this.statuses.clear();
                synchronized (StatusSaverActivity.this.loadedStatuses) {
                    StatusSaverActivity.this.statuses.addAll(StatusSaverActivity.this.loadedStatuses);
                }
                if (StatusSaverActivity.this.adapter != null) {
                    StatusSaverActivity.this.adapter.notifyDataSetChanged();
                }
                // Switches between the grid and the empty-state layout; for example, zero files
                // found shows noStatusesLayout.
                if (StatusSaverActivity.this.statuses.isEmpty()) {
                    StatusSaverActivity.this.recyclerView.setVisibility(View.GONE);
                    StatusSaverActivity.this.noStatusesLayout.setVisibility(View.VISIBLE);
                } else {
                    StatusSaverActivity.this.recyclerView.setVisibility(View.VISIBLE);
                    StatusSaverActivity.this.noStatusesLayout.setVisibility(View.GONE);
                }
                // The menu depends on whether statuses is empty, so it is rebuilt after every
                // reload.
                StatusSaverActivity.this.supportInvalidateOptionsMenu();
            } else if (msg.what == 1) {
                CommonUtils.dismissProgressDialog(StatusSaverActivity.this);
                // A save always starts from selection mode, so this clears all selections and
                // restores the normal title rather than leaving the screen.
                StatusSaverActivity.this.onBackPressed();
            } else if (msg.what == 2) {
                StatusSaverAdController.getInstance().showAd(StatusSaverActivity.this, null);
                CommonUtils.showToast(StatusSaverActivity.this, StatusSaverActivity.this.getString(R.string.saved_to_gallery), 0);
            }
        }
    }

    /**
     * Copies each selected item into the default download directory under its file name, one at a
     * time on a background thread. It then sends message 1, and message 2 if anything was
     * selected.
     */
    public class SaveFilesTask implements Runnable {
        // Copied on the main thread when the task is created, so later reloads do not affect it.
        private final ArrayList<StatusItem> snapshot = new ArrayList<>(StatusSaverActivity.this.statuses);

        @Override
        public void run() {
            boolean haveSaved = false;
            int i = 0;
            while (i < this.snapshot.size()) {
                if (this.snapshot.get(i).selected) {
                    FormatUtils.copyFile(StatusSaverActivity.this, new File(this.snapshot.get(i).path), new File(FileStorage.getDefaultDownloadDir(StatusSaverActivity.this), this.snapshot.get(i).name));
                    haveSaved = true;
                }
                i++;
            }
            // Message 1 is sent even when nothing was selected, so the progress dialog opened by
            // saveSelected is always dismissed.
            StatusSaverActivity.this.handler.sendEmptyMessage(1);
            if (haveSaved) {
                StatusSaverActivity.this.handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Passed to ToastManager.checkPermission when saving; onUpdate starts the same save as the
     * direct path.
     */
    public class SaveAfterPermissionCallback implements SelectionListener {
        @Override
        public void onUpdate() {
            StatusSaverActivity.this.saveSelected();
        }
    }

    /**
     * Given to the ad controller on the way out. The activity finishes when the ad is dismissed or
     * when onResult reports false; onResult(true) does nothing here.
     */
    public class FinishCallback implements DialogCallback {
        @Override
        public void onDismiss() {
            StatusSaverActivity.this.finish();
        }

        @Override
        public void onResult(boolean yes) {
            if (!yes) {
                StatusSaverActivity.this.finish();
            }
        }
    }

    /**
     * Launches the package named in the call through the browser activity held by
     * MediaRegistry.listener. With no registered listener the click does nothing.
     */
    public class OpenWhatsAppListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (MediaRegistry.listener != null) {
                SettingsHelper.getInstance().launchPackage(((PrivateMainActivity.BrowserListener) MediaRegistry.listener).browserActivity, "com.whatsapp", false);
            }
        }
    }

    /**
     * In selection mode the title shows the count of selected items: 3 selected items formats
     * R.string.selected with "3". Otherwise it shows the app name. Does nothing while toolbar is
     * null, and also rebuilds the menu, whose items depend on selection mode.
     */
    public void updateTitle(boolean selectionMode) {
        if (this.toolbar != null) {
            String title;
            if (selectionMode) {
                int selectedCount = 0;
                for (int i = 0; i < this.statuses.size(); i++) {
                    if (this.statuses.get(i).selected) {
                        selectedCount++;
                    }
                }
                title = getString(R.string.selected, new Object[]{selectedCount + ""});
            } else {
                title = getString(R.string.status_saver_app_name);
            }
            this.toolbar.setTitle((CharSequence) title);
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Back first leaves selection mode if it is on. Only from normal mode does it go through the
     * ad controller, which finishes the activity via FinishCallback.
     */
    @Override
    public void onBackPressed() {
        if (this.adapter == null || !this.adapter.selectionMode) {
            StatusSaverAdController.getInstance().showAd(this, new FinishCallback());
            return;
        }
        this.adapter.selectionMode = false;
        // Clears every selected flag, so re-entering selection mode starts with nothing chosen and
        // a count of 0.
        for (int i = 0; i < this.statuses.size(); i++) {
            this.statuses.get(i).selected = false;
        }
        this.adapter.notifyDataSetChanged();
        updateTitle(false);
    }

    /**
     * Theme and window colours are chosen from the "dark" extra before setContentView, so the
     * layout inflates with that theme.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleSettings.setLanguage(this, UserSettings.getInstance(this).language);

        this.darkTheme = getIntent().getBooleanExtra("dark", false);
        if (this.darkTheme) {
            setTheme(R.style.status_saver_BaseDarkTheme);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().clearFlags(67108864);
                getWindow().addFlags(Integer.MIN_VALUE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_saver_black));
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
            // Only the dark theme sets the navigation bar colour; the light branch leaves it
            // unchanged.
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        } else {
            setTheme(R.style.status_saver_BaseLightTheme);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().clearFlags(67108864);
                getWindow().addFlags(Integer.MIN_VALUE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_saver_white));
                getWindow().getDecorView().setSystemUiVisibility(8192);
            }
        }
        setContentView(R.layout.activity_status_saver);
        recyclerView = findViewById(R.id.rv_status);
        // The spacing decoration uses the same span count, 2, as the GridLayoutManager set two
        // lines below.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, AppUtils.dpToPx(4.0f)));
        noStatusesLayout = findViewById(R.id.status_saver_help_layout);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter is built over statuses, which ResultHandler refills in place before calling
        // notifyDataSetChanged.
        adapter = new StatusAdapter(this, statuses);
        recyclerView.setAdapter(adapter);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.status_saver_app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (this.darkTheme) {
            findViewById(R.id.how_it_works_layout).setBackgroundResource(R.drawable.status_black_background);
        }
        findViewById(R.id.tv_open_whatsapp).setOnClickListener(new OpenWhatsAppListener());
        LinearLayout adLayout = findViewById(R.id.ad_layout);
        // Both ad steps need the browser listener in MediaRegistry; without it the screen shows no
        // drawer ad and requests no interstitial.
        if (MediaRegistry.listener != null) {
            DrawerAdManager.getInstance().showAdOrFallback(CommonAdActivity.startCommonAdActivity(((PrivateMainActivity.BrowserListener) MediaRegistry.listener).browserActivity), adLayout);
        }
        if (MediaRegistry.listener != null) {
            ((PrivateMainActivity.BrowserListener) MediaRegistry.listener).getAdItems();
            ArrayList<mediation.AdSource> parameters = ((PrivateMainActivity.BrowserListener) MediaRegistry.listener).getAdItems();
            StatusSaverAdController statusSaverAdController = StatusSaverAdController.getInstance();
            // A new interstitial loader is created only when all three hold: the controller's
            // request interval has elapsed, no loader exists yet, and premiumUserType is 0. An
            // existing loader is kept even if it is not loaded.
            if (statusSaverAdController.isRequestIntervalElapsed(this)) {
                ContentLoader interstitialAd = statusSaverAdController.interstitialAd;
                boolean isReady = interstitialAd != null ? interstitialAd.isLoaded() : false;
                if (interstitialAd == null && !isReady && UserSettings.getInstance(this).premiumUserType == 0) {
                    statusSaverAdController.requestAd(this);
                    lib.promo.ad.model.AdRequestList params = new lib.promo.ad.model.AdRequestList(statusSaverAdController.new StatusSaverAdListener(this));
                    params.addAll(parameters);
                    statusSaverAdController.interstitialAd = new ContentLoader(this, params, true);
                }
            }
        }

        // Checks permission on entry with no follow-up action; saving checks again with a
        // callback.
        ToastManager.checkPermission(this, null);
        helpLayout = findViewById(R.id.help_layout);
        // The help overlay appears only when the caller asked for it with "showHelp" and help has
        // not been shown before.
        if (getIntent().getBooleanExtra("showHelp", false) && !UserSettings.getInstance(this).haveShowStatusHelp) {
            helpLayout.setVisibility(View.VISIBLE);
            helpLayout.setOnClickListener(new HelpClickListener());
        }
    }

    /**
     * Rebuilt from scratch on each invalidate, and nothing is added when the list is empty. Normal
     * mode adds id 0 (enter selection) and id 1 (open help); selection mode adds only id 2 (save).
     * onOptionsItemSelected switches on these ids.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Drawable d;
        menu.clear();
        if (this.statuses.size() > 0) {
            MenuItem selectItem;
            if (this.adapter == null || !this.adapter.selectionMode) {
                selectItem = menu.add(0, 0, 0, getString(R.string.select).toLowerCase());
                selectItem.setIcon(R.drawable.status_ic_action_tabs);
                d = selectItem.getIcon();
                if (d != null && this.darkTheme) {
                    // mutate keeps the white tint from reaching other users of the same drawable.
                    d.mutate();
                    d.setColorFilter(getResources().getColor(R.color.status_saver_white), PorterDuff.Mode.SRC_ATOP);
                }
                selectItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                selectItem = menu.add(0, 1, 0, getString(R.string.delete).toLowerCase());
                selectItem.setIcon(R.drawable.status_ic_help_black_24dp);
                d = selectItem.getIcon();
                if (d != null && this.darkTheme) {
                    d.mutate();
                    d.setColorFilter(getResources().getColor(R.color.status_saver_white), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                selectItem = menu.add(0, 2, 0, "");
                selectItem.setIcon(R.drawable.status_ic_save_black_24dp);
                d = selectItem.getIcon();
                if (d != null && this.darkTheme) {
                    d.mutate();
                    d.setColorFilter(getResources().getColor(R.color.status_saver_white), PorterDuff.Mode.SRC_ATOP);
                }
            }
            // Applies to the last item added: id 1 in normal mode, id 2 in selection mode.
            selectItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Items 1 and 2 and the up arrow are logged under "status saver" with a label. Item 0 and
     * unknown ids return without logging.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String label;
        switch (item.getItemId()) {
            case 0:
                if (this.adapter != null) {
                    this.adapter.selectionMode = true;
                    this.adapter.notifyDataSetChanged();
                    updateTitle(true);
                }
                return true;
            case 1:
                Intent helpIntent = new Intent(this, StatusSaverHelpActivity.class);
                helpIntent.putExtra("dark", this.darkTheme);
                startActivity(helpIntent);
                label = "click help";
                break;
            case 2:
                // When checkPermission returns true the save starts at once; otherwise only the
                // callback passed in can start it.
                if (ToastManager.checkPermission(this, new SaveAfterPermissionCallback())) {
                    saveSelected();
                }
                label = "click download";
                break;
            // the toolbar's up arrow
            case android.R.id.home:
                onBackPressed();
                label = "click home back";
                break;
            default:
                return true;
        }
        DownloadFileUtils.logEvent(this, "status saver", label);
        return true;
    }

    /**
     * Rescans on every resume, so files added while the screen was in the background appear. The
     * progress message stays until message 0 dismisses it.
     */
    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.showProgressMessage(this, getString(R.string.waiting).toLowerCase() + "...", false);
        new Thread(new LoadStatusesTask(), "status saver activity get all").start();
        // Hides the overlay once the help screen has been opened from it.
        if (UserSettings.getInstance(this).haveShowStatusHelp) {
            helpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a progress message that SaveFilesTask's message 1 dismisses. The task takes its
     * snapshot of statuses when it is constructed here.
     */
    public void saveSelected() {
        CommonUtils.showProgressMessage(this, getString(R.string.waiting).toLowerCase() + "...", false);
        new Thread(new SaveFilesTask(), "status saver activity save").start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // ToastManager handles the permission result before the framework default runs.
        ToastManager.onPermissionResult(requestCode, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
