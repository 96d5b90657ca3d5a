package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.ui.UserSettings;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.activity.PrivateSettingActivity;

/** "remove ads" goes through the billing stand-in; only a purchase a test puts there turns ads off. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsJobTest {
    static final String SKU = "downloader.videodownloader.privatebrowser.removeads";

    @Test
    public void removeAdsStaysUnpaidUntilTheStoreHoldsAPurchase() throws Exception {
        AppDriver.installPlayStore();
        PrivateMainActivity main = AppDriver.startMain();
        ShadowLooper.idleMainLooper();

        // The home tile: the flow ends without a purchase.
        AppDriver.tapHomeTile(main.tabManager.currentTab, 6);
        ShadowLooper.idleMainLooper();
        assertEquals(0, UserSettings.getInstance(main).premiumUserType);

        // The settings row: the same, and the settings stay open.
        PrivateSettingActivity settings = AppDriver.openFromMenu(main, 7, PrivateSettingActivity.class);
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.remove_ad_view).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, UserSettings.getInstance(main).premiumUserType);
        assertFalse(settings.isFinishing());

        // A purchase the test puts in the store: the code acknowledges it and goes premium.
        BillingClient.addTestPurchase(new Purchase("{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"token-1\","
                + "\"purchaseState\":0,\"acknowledged\":false}", "signature"));
        settings.findViewById(R.id.remove_ad_view).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, UserSettings.getInstance(main).premiumUserType);
        assertEquals(2, new UserSettings(main).premiumUserType); // kept in the preferences
        assertTrue(settings.isFinishing());
    }
}
