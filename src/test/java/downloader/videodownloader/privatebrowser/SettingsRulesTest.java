/*
 * Checks the rules under the settings screen by using it directly. A custom search address is used
 * for the next search, and the folder picker climbs by its path bar, refuses a folder that has
 * vanished and falls back to the default folder. The home page dialog marks the current page, a
 * language choice applies its locale, and a purchase the test calls pending grants nothing while
 * an owned one is restored. Each test starts the main screen through AppDriver and opens the
 * settings from menu position 7. Results are read back from UserSettings, FileStorage and the
 * settings' preferences, and choices reach the main screen when it resumes.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Locale;

import app.ui.FileStorage;
import app.ui.UserSettings;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.activity.PrivateSelectPathActivity;
import downloader.videodownloader.privatebrowser.activity.PrivateSettingActivity;

/** The rules that the settings and remove-ads jobs rest on: the custom search address, the folder picker's refusals, the billing answers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    /**
     * Product id written into each test purchase's JSON.
     */
    static final String SKU = "downloader.videodownloader.privatebrowser.removeads";

    @Test
    public void customSearchAddressIsAskedForAndUsed() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        PrivateSettingActivity settings = AppDriver.openFromMenu(main, 7, PrivateSettingActivity.class);
        settings.findViewById(R.id.rl_search_engine).performClick();
        // Row 0 of the engine list is the custom choice, which opens a text prompt.
        SettingsJobTest.chooseInLatestDialog(0);
        // The prompt is a platform AlertDialog, unlike the androidx one holding the list, so it
        // needs a different cast.
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.dialog_edit_text)).setText("http://127.0.0.1:9/find?q=");
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Resuming the main screen lets it pick up the new engine before the search.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        main.urlInput.setText("owls");
        main.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://127.0.0.1:9/find?q=owls", shadowOf(main.tabManager.currentTab.webView).getLastLoadedUrl());
    }

    @Test
    public void pickerClimbsByThePathBarAndRefusesAVanishedFolder() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The download folder before any change; the refusal checks below compare against it.
        String before = FileStorage.getDownloadDir(main);
        File gone = new File(before, "Gone");
        assertTrue(gone.mkdirs());
        PrivateSettingActivity settings = AppDriver.openFromMenu(main, 7, PrivateSettingActivity.class);
        settings.findViewById(R.id.rl_download_location).performClick();
        PrivateSelectPathActivity picker = Robolectric.buildActivity(PrivateSelectPathActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();

        // The path bar: its second-to-last crumb opens the parent folder.
        RecyclerView bar = picker.findViewById(R.id.recyclerview);
        // A RecyclerView needs a measure and layout pass before it has view holders; the
        // 10000-pixel width gives the crumbs room, so the lookup below does not return null.
        bar.measure(0, 0);
        bar.layout(0, 0, 10000, 100);
        // The last crumb is the current folder, so size - 2 is its parent; e.g. with crumbs [a, b,
        // c], index 1 opens b.
        int parent = picker.pathNames.size() - 2;
        bar.findViewHolderForAdapterPosition(parent).itemView.performClick();
        assertEquals(new File(before).getParent(), picker.currentPath);

        // Back down into "Gone", which then disappears: OK is refused and nothing changes.
        picker.openPath(gone.getAbsolutePath(), false);
        // Deleted after it was opened, so the picker now shows a folder that no longer exists.
        assertTrue(gone.delete());
        picker.findViewById(R.id.btn_submit).performClick();
        // OK is refused: the picker stays open and the stored folder is unchanged.
        assertFalse(picker.isFinishing());
        assertEquals(before, FileStorage.getDownloadDir(main));

        // A chosen folder that later vanishes: downloads fall back to the default folder.
        File kept = new File(before, "Kept");
        assertTrue(kept.mkdirs());
        picker.openPath(kept.getAbsolutePath(), false);
        picker.findViewById(R.id.btn_submit).performClick();
        // An existing folder is accepted, and getDownloadDir returns it at once.
        assertEquals(kept.getAbsolutePath(), FileStorage.getDownloadDir(main));
        assertTrue(kept.delete());
        // getDownloadDir no longer returns the deleted folder; the next line shows it gives the
        // default instead.
        assertNotEquals(kept.getAbsolutePath(), FileStorage.getDownloadDir(main));
        assertEquals(FileStorage.getDefaultDownloadDir(main), FileStorage.getDownloadDir(main));
    }

    @Test
    public void homePageTapShowsOneDialogWithTheCurrentPageChecked() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        PrivateSettingActivity settings = AppDriver.openFromMenu(main, 7, PrivateSettingActivity.class);
        TextView row = settings.findViewById(R.id.tv_home_page);
        // Counting the shown dialogs before and after proves that one tap opens exactly one
        // dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        settings.findViewById(R.id.ll_home_page).performClick();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // Position 0 is checked for the starting home page.
        assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        // Row 1 is "Blank page", stored as about:blank.
        SettingsJobTest.chooseInLatestDialog(1);
        assertEquals("about:blank", settings.preferences.getHomePage());
        assertEquals("Blank page", row.getText().toString());

        // The bookmarks home page's list: item 3 is checked, and "Blank page" sets the home page, not the language.
        settings.preferences.setHomePage("about:bookmarks");
        shown = ShadowDialog.getShownDialogs().size();
        settings.findViewById(R.id.ll_home_page).performClick();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The bookmarks home page is checked at row 3.
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        SettingsJobTest.chooseInLatestDialog(1);
        // Choosing a home page keeps the screen open, while a language choice finishes it, as the
        // next test shows.
        assertFalse(settings.isFinishing());
        assertEquals("about:blank", settings.preferences.getHomePage());
        assertEquals("Blank page", row.getText().toString());
    }

    @Test
    public void aLanguageChoiceAppliesItsOwnLocale() throws Exception {
        PrivateSettingActivity settings = AppDriver.openFromMenu(AppDriver.startMain(), 7, PrivateSettingActivity.class);
        settings.findViewById(R.id.rl_language).performClick();
        SettingsJobTest.chooseInLatestDialog(12); // Portugues(Brasil)
        // The settings screen's own configuration now carries pt-BR.
        assertEquals(new Locale("pt", "BR"), settings.getResources().getConfiguration().locale);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void pendingPurchaseGrantsNothingAndAnOwnedOneIsRestoredOnOpening() throws Exception {
        AppDriver.installPlayStore();
        PrivateMainActivity main = AppDriver.startMain();
        PrivateSettingActivity settings = AppDriver.openFromMenu(main, 7, PrivateSettingActivity.class);
        ShadowLooper.idleMainLooper();

        // This first purchase is the pending one the test name describes, and it is not
        // acknowledged.
        BillingClient.addTestPurchase(new Purchase("{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"p-1\","
                + "\"purchaseState\":4,\"acknowledged\":false}", "signature"));
        settings.findViewById(R.id.remove_ad_view).performClick();
        ShadowLooper.idleMainLooper();
        // A pending purchase leaves premiumUserType at 0.
        assertEquals(0, UserSettings.getInstance(main).premiumUserType);

        // Cleared so the pending purchase plays no part in the restore check.
        BillingClient.clearTestPurchases();
        BillingClient.addTestPurchase(new Purchase("{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"p-2\","
                + "\"purchaseState\":0,\"acknowledged\":true}", "signature"));
        // Opening the settings again, with no tap on remove ads, restores the owned purchase.
        AppDriver.openFromMenu(main, 7, PrivateSettingActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals(2, UserSettings.getInstance(main).premiumUserType);
    }
}
