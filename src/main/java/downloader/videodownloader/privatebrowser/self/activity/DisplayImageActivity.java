/*
 * Customises the shared image preview screen: a black navigation bar, a wallpaper dialog when a
 * record is opened, the action layout always shown, and ad sources built for the preview.
 */
package downloader.videodownloader.privatebrowser.self.activity;

import android.graphics.Color;
import android.os.Bundle;

import mediation.AdSource;

import app.ads.util.AdHelper;

import app.ui.UserSettings;
import app.ui.activity.ImagePreviewActivity;
import analytics.DownloadFileUtils;
import analytics.DownloadTask;

import java.util.ArrayList;

public class DisplayImageActivity extends ImagePreviewActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int color = Color.parseColor("#000000");
        getWindow().setNavigationBarColor(color);
    }

    @Override
    public void openRecord(DownloadTask info) {
        DownloadFileUtils.showSetWallpaperDialog(this, info.getFile(this));
    }

    @Override
    public ArrayList<AdSource> getWatermarkList() {
        // The ad id stays empty unless debug mode is on. In that case the fullAd id from
        // UserSettings is passed to createReviewBackAds.
        String adId = "";
        if (UserSettings.getInstance(this).enableDebug) {
            adId = UserSettings.getInstance(this).fullAd;
        }
        ArrayList<AdSource> adWrapperList = AdHelper.createReviewBackAds(this, adId);
        return adWrapperList;
    }

    @Override
    public boolean isActionLayoutVisible() {
        return true;
    }

}
