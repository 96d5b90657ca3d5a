/*
 * Covers two paths to other sites when nothing on the page can be downloaded. The first taps the
 * download button on a plain article and finds the tips sheet by its fragment tag. It then picks a
 * named site from the sheet's grid and expects the tab to load it and the sheet to close. The
 * second shows the tip dialog directly, follows it to the recommended-sites screen, and checks
 * that the picked site reaches the current tab only after a delay.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import app.media.extract.WebsiteAdapter;
import app.media.extract.WebsiteItem;
import app.ui.ConfigEntry;
import app.ui.YoutubeTipDialog;
import browser.home.BrowserTab;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateSiteActivity;
import lib.sheet.dialog.DrawerController;

/** Where nothing can be downloaded, the tips offer other sites; the one chosen loads in the browser. */
@RunWith(RobolectricTestRunner.class)
public class CantDownloadTipsTest {

    @Test
    public void downloadButtonOnAPageWithoutMediaOffersSitesAndTheChosenOneLoads() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        BrowserTab tab = main.tabManager.currentTab;
        tab.loadUrl("https://www.example.com/article");
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, 5,5 inside the button, make a tap
        // through the touch path.
        main.downloadButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        main.downloadButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs what the tap posted, so the sheet fragment is added before the lookup by tag.
        ShadowLooper.idleMainLooper();

        DrawerController tips = (DrawerController) main.getSupportFragmentManager().findFragmentByTag("DrawerController");
        assertNotNull("the can't-download tips are shown", tips);
        assertEquals(R.layout.common_youtube_tips, tips.layoutRes);
        GridView sites = tips.getView().findViewById(R.id.common_website_list);
        List<WebsiteItem> items = ((WebsiteAdapter) sites.getAdapter()).items;
        // The site is found by name rather than position. The index stays -1 if the name is
        // missing, which the assert below rejects, and if the name appeared twice the last index
        // would win.
        int dailymotion = -1;
        for (int i = 0; i < items.size(); i++) {
            if ("Dailymotion".equals(items.get(i).name)) {
                dailymotion = i;
            }
        }
        assertTrue(dailymotion >= 0);
        sites.performItemClick(null, dailymotion, dailymotion);
        ShadowLooper.idleMainLooper();
        assertEquals("https://www.dailymotion.com", shadowOf(tab.getWebView()).getLastLoadedUrl());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DrawerController")); // the sheet closed
    }

    /** The tip's "recommended sites" opens the site list; a fixed site is handed to the browser 800 ms after the tap. */
    @Test
    public void recommendedSitesFromTheTipLoadTheTappedSiteAfterTheDelay() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        // Shows the tip directly on the main screen; its static isShowing flag must follow the
        // dialog's own state.
        new YoutubeTipDialog(0).showTipDialog(main);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(YoutubeTipDialog.isShowing);
        tip.findViewById(R.id.got_it).performClick();
        assertTrue(!tip.isShowing() && !YoutubeTipDialog.isShowing);
        // Got it closes the tip and starts the recommended-sites screen, which the shadow records
        // instead of launching.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivateSiteActivity.class.getName(), next.getComponent().getClassName());

        // Created but not drawn: each tile's background colour is a hidden string, blank here.
        PrivateSiteActivity list = Robolectric.buildActivity(PrivateSiteActivity.class, next).create().get();
        int instagram = -1;
        for (int i = 0; i < list.sites.size(); i++) {
            ConfigEntry site = list.sites.get(i);
            // Every site must be a local entry with its own icon; a remote or icon-less entry
            // fails here.
            assertTrue(!site.isRemote && site.iconRes != 0); // no remote sites are served here
            if ("Instagram".equals(site.title)) {
                instagram = i;
            }
        }
        // Six local sites in all, the one tapped below among them.
        assertEquals(6, list.sites.size());
        GridView grid = list.findViewById(R.id.grid_view);
        grid.performItemClick(null, instagram, instagram);
        // Tapping a tile closes the site list at once, before the load happens.
        assertTrue(list.isFinishing());
        BrowserTab tab = main.tabManager.currentTab;
        String before = shadowOf(tab.getWebView()).getLastLoadedUrl();
        // At 700 ms the tab still shows what it had; by 900 ms, past the 800 ms delay, the tapped
        // site is loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(before, shadowOf(tab.getWebView()).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("https://www.instagram.com", shadowOf(tab.getWebView()).getLastLoadedUrl());
    }
}
