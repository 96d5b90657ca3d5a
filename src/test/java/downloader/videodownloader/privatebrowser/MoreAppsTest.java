/*
 * The first test taps home tile 9 to start ZjMoreAppsActivity, then checks its title and the
 * remote page it loads. A failed load is simulated through onReceivedError, and the activity falls
 * back to a page shipped in the app's assets with the same theme and language but without
 * isSpecialCountry. The test then calls the JavaScript bridge registered as ZjMoreAppItemClick
 * with a package name and expects a VIEW intent for the store web page carrying a referrer. The
 * second test calls AppUtils.openInPlayStore directly, with Callbacks installed on
 * MainViewController.instance, to cover the web intent, the store-app intent and a blocked
 * redirect.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ui.MainViewController;
import com.zaldadex.zjdownloadercommon.view.ZjMoreAppsActivity;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import n.a.b.AppUtils;

/** The family-apps tile opens the more-apps page; an app chosen there goes to its store page. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Test
    public void familyAppsTileOpensThePageWhichFallsBackToTheShippedOneAndSendsTheStoreIntent() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        AppDriver.tapHomeTile(main.tabManager.currentTab, 9);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ZjMoreAppsActivity.class.getName(), next.getComponent().getClassName());

        ZjMoreAppsActivity page = Robolectric.buildActivity(ZjMoreAppsActivity.class, next).setup().get();
        WebView web = page.webView;
        assertEquals(main.getString(R.string.family_apps), page.titleView.getText().toString());
        // The remote page is asked for with a dark theme, English and the special-country flag.
        assertEquals("https://promo.example/d8/index.html?theme=black&lang=en&isSpecialCountry=true",
                shadowOf(web).getLastLoadedUrl());
        // No network: the page fails to load and the shipped page is shown instead.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
        // The fallback keeps theme and language but drops isSpecialCountry.
        assertEquals("file:////android_asset/index.html?theme=black&lang=en", shadowOf(web).getLastLoadedUrl());

        // The page's button calls the app's bridge with the app's package.
        ZjMoreAppsActivity bridge = (ZjMoreAppsActivity) shadowOf(web).getJavascriptInterface("ZjMoreAppItemClick");
        bridge.itemClick("com.example.game");
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The referrer is URL-encoded inside the query, so its equals sign appears as %3D.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game&referrer=utm_source%3Dvd8",
                store.getDataString());
    }

    @Test
    public void openInPlayStoreUsesTheStoreAppWhenInstalledAndAddsTheReferrerAndParams() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The extra parameters are appended verbatim after the package id.
        AppUtils.openInPlayStore(app, "com.example.game", "&x=1");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game&x=1", web.getDataString());
        // No component: with no store app installed the intent is implicit and left for the system
        // to resolve.
        assertEquals(null, web.getComponent());

        // Once the store app is installed, the helper switches to a market intent aimed at the
        // store's own activity.
        AppDriver.installPlayStore();
        MainViewController.instance.callbacks = new Callbacks("share_friend", false);
        AppUtils.openInPlayStore(app, "com.example.game", "");
        Intent market = shadowOf(app).getNextStartedActivity();
        // The referrer source comes from the callbacks' getReferrerSource and is encoded into the
        // market URI.
        assertEquals("market://details?id=com.example.game&referrer=utm_source%3Dshare_friend", market.getDataString());
        assertEquals("com.google.android.finsky.activities.MainActivity", market.getComponent().getClassName());

        MainViewController.instance.callbacks = new Callbacks(null, true); // redirecting blocked
        AppUtils.openInPlayStore(app, "com.example.game", "");
        // With the redirect reported as blocked, nothing is started, even though the store app is
        // installed.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The host's answers to the two questions the store helper asks. */
    static class Callbacks implements MainViewController.ViewCallbacks {
        /**
         * Answer for getReferrerSource; null is allowed.
         */
        final String referrer;
        /**
         * Answer for isStoreRedirectBlocked.
         */
        final boolean blocked;

        Callbacks(String referrer, boolean blocked) {
            this.referrer = referrer;
            this.blocked = blocked;
        }

        @Override public boolean isStoreRedirectBlocked() { return blocked; }
        @Override public String getReferrerSource() { return referrer; }
        /**
         * The remaining methods do nothing or return fixed values (no layout handling, ready,
         * empty title) so the interface is fully implemented.
         */
        @Override public void onSave() { }
        @Override public void onClear() { }
        @Override public void onReset() { }
        @Override public void onFinish() { }
        @Override public void onResult(String title, String content, String tags) { }
        @Override public boolean handleLayout(android.widget.LinearLayout layout) { return false; }
        @Override public void onShow() { }
        @Override public void onHide() { }
        @Override public void onLoad() { }
        @Override public boolean isReady() { return true; }
        @Override public void showMessage(String message) { }
        @Override public String getTitle() { return ""; }
    }
}
