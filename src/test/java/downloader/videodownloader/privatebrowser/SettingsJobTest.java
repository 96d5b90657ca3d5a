package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import analytics.DownloadTask;
import app.ui.FileStorage;
import app.ui.TaskFactory;
import browser.home.BrowserTab;
import downloader.videodownloader.privatebrowser.activity.HistoryActivity;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.activity.PrivateSelectPathActivity;
import downloader.videodownloader.privatebrowser.activity.PrivateSettingActivity;

/** Settings chosen from the main menu reach the search, the download folder and the history list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void settingsChoicesReachSearchDownloadsAndHistory() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();

        // Search engine: pick Bing in the settings, come back, search.
        PrivateSettingActivity settings = AppDriver.openFromMenu(main, 7, PrivateSettingActivity.class);
        settings.findViewById(R.id.rl_search_engine).performClick();
        chooseInLatestDialog(3);
        assertEquals("Bing", ((TextView) settings.findViewById(R.id.tv_search_engine)).getText().toString());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main); // settings on top,
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main); // then back to main
        main.urlInput.setText("cats");
        main.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        BrowserTab tab = main.tabManager.currentTab;
        String searched = shadowOf(tab.webView).getLastLoadedUrl();
        assertTrue(searched, searched.startsWith("https://www.bing.com/search?q=cats"));

        // A visited page goes to the history list (the app also asks the page's site; a local server answers).
        HttpServer server = AppDriver.serve(exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        String page = AppDriver.base(server) + "/page.html";
        shadowOf(tab.webView).getWebViewClient().onPageFinished(tab.webView, page);
        AppDriver.waitFor(() -> historyCount(main) == 1);
        server.stop(0);

        // Download folder: the picker opens at the current folder; open a sub-folder and take it.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File chosen = new File(FileStorage.getDownloadDir(settings), "Movies");
        assertTrue(chosen.mkdirs());
        settings.findViewById(R.id.rl_download_location).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(108, pick.requestCode);
        PrivateSelectPathActivity picker = Robolectric.buildActivity(PrivateSelectPathActivity.class, pick.intent).setup().get();
        shadowOf((ListView) picker.findViewById(R.id.list_view)).performItemClick(picker.folderNames.indexOf("Movies"));
        picker.findViewById(R.id.btn_submit).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(chosen.getAbsolutePath(), ((TextView) settings.findViewById(R.id.tv_download_location)).getText().toString());
        DownloadTask task = TaskFactory.createTask(main, "http://127.0.0.1:8080/clip.mp4", "http://127.0.0.1:8080/page.html", "video/mp4", 360);
        assertEquals(chosen.getAbsolutePath(), task.directory);

        // Clear history: confirm, and the history screen's list is empty.
        settings.findViewById(R.id.rl_clear_history).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> historyCount(main) == 0);
    }

    /** Clicks a row of the single-choice list in the dialog on screen. */
    static void chooseInLatestDialog(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** The number of rows the history screen (opened from the main menu) lists. */
    static int historyCount(PrivateMainActivity main) {
        HistoryActivity history = AppDriver.openFromMenu(main, 4, HistoryActivity.class);
        AppDriver.waitFor(() -> history.loadTask == null);
        return history.adapter.items.size();
    }
}
