/*
 * Shows one downloaded image in a zoomable PhotoView, with an optional host-name watermark and
 * optional share and settings buttons. The image comes from a serialized DownloadTask extra named
 * record, and onCreate finishes at once when none is given. The image loads from the saved file,
 * or from the task url if the file is missing. If the watermark is shown, WatermarkSizeTask
 * measures it after layout, and MatrixChangeListener uses that size to pin it to the image's
 * bottom right corner on every zoom or pan. Back and the toolbar home button show an exit ad when
 * enabled and finish only when the ad completes.
 */
package app.ui.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.github.chrisbanes.photoview.PhotoView;

import ads.ExitAdController;
import app.ui.AppUtils;
import app.ui.DialogCallback;
import app.ui.RemoteConfig2;
import analytics.DownloadTask;
import analytics.DownloadFileUtils;

import downloader.videodownloader.privatebrowser.R;

import java.io.File;
import java.util.ArrayList;

public abstract class ImagePreviewActivity extends AppCompatActivity {

    public PhotoView photoView;
    public RelativeLayout watermarkView;
    public ImageView watermarkIcon;
    public TextView watermarkTitle;
    public int watermarkWidth;
    public int watermarkHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pre);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Empty title, so the toolbar only carries the up arrow.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        photoView = findViewById(R.id.iv_zoom);
        watermarkView = findViewById(R.id.watermark_view);
        watermarkIcon = findViewById(R.id.watermark_icon);
        watermarkTitle = findViewById(R.id.watermark_title);

        DownloadTask record = (DownloadTask) getIntent().getSerializableExtra("record");
        // Without a record there is nothing to show, so the screen closes and the return skips the
        // rest of setup.
        if (record == null) {
            finish();
            return;
        }
        File file = record.getFile(this);
        if (file.exists()) {
            Glide.with(this).load(file.getAbsolutePath()).into(photoView);
        } else {
            // Not on disk yet, load it from its url
            RequestManager requestManager = Glide.with(this);
            String url = record.getUrl();
            com.bumptech.glide.DrawableTypeRequest<String> request = requestManager.from(String.class);
            request.load(url);
            request.into(photoView);
        }
        DownloadFileUtils.logPageView(this, "view image");

        if (RemoteConfig2.isExitReviewAdEnabled(this)) {
            // Loaded up front so the ad is ready when back or home is pressed.
            ExitAdController.getInstance().loadAd(this, getWatermarkList());
        }

        // INVISIBLE rather than GONE keeps the watermark laid out, so WatermarkSizeTask can read a
        // real width and height; MatrixChangeListener makes it visible once it is positioned.
        watermarkView.setVisibility(View.INVISIBLE);
        watermarkIcon.setVisibility(View.GONE);
        if (RemoteConfig2.isWatermarkEnabled(this)) {
            String pageUrl = record.pageUrl;
            // The watermark needs a host name taken from the page url. If either is empty, the
            // watermark stays hidden and no matrix listener is set.
            if (!TextUtils.isEmpty(pageUrl)) {
                String hostName = AppUtils.getHostName(pageUrl);
                if (!TextUtils.isEmpty(hostName)) {
                    watermarkTitle.setText(hostName);
                    // A posted runnable runs after layout, when getWidth and getHeight return
                    // measured sizes instead of 0.
                    watermarkView.post(new WatermarkSizeTask());
                    photoView.setOnMatrixChangeListener(new MatrixChangeListener());
                }
            }
        }


        View actionLayout = findViewById(R.id.action_layout);
        // Share and settings are wired only when the action layout is shown, and each listener
        // holds the same record.
        if (isActionLayoutVisible()) {
            actionLayout.setVisibility(View.VISIBLE);
            View shareLayout = findViewById(R.id.share_layout);
            shareLayout.setOnClickListener(new ShareClickListener(record));
            View settingLayout = findViewById(R.id.setting_layout);
            settingLayout.setOnClickListener(new SettingClickListener(record));
        } else {
            actionLayout.setVisibility(View.GONE);
        }
    }

    public abstract boolean isActionLayoutVisible();

    public abstract void openRecord(DownloadTask record);

    public abstract ArrayList<mediation.AdSource> getWatermarkList();

    public class WatermarkSizeTask implements Runnable {

        @Override
        public void run() {
            watermarkWidth = watermarkView.getWidth();
            watermarkHeight = watermarkView.getHeight();
        }
    }

    public class ShareClickListener implements View.OnClickListener {

        public final DownloadTask record;

        public ShareClickListener(DownloadTask record) {
            this.record = record;
        }

        @Override
        public void onClick(View v) {
            app.ui.DownloadFileUtils.shareDownload(ImagePreviewActivity.this, record, getPackageName(), getString(R.string.share_with_friend));
        }
    }

    public class SettingClickListener implements View.OnClickListener {

        public final DownloadTask record;

        public SettingClickListener(DownloadTask record) {
            this.record = record;
        }

        @Override
        public void onClick(View v) {
            openRecord(record);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.photoView = null;
        // Frees Glide's memory cache of decoded images when the screen closes.
        Glide.get(this).clearMemory();
        System.gc();
    }

    @Override
    public boolean onKeyDown(final int keyCode,final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (RemoteConfig2.isExitReviewAdEnabled(this)) {
                    // The activity stays open until the ad reports completion through
                    // FinishCallback; a cancel leaves it open.
                    ExitAdController.getInstance().showAd(this, new FinishCallback());
                    return true;
                } else {
                    finish();
                    return true;
                }
            default:
                return super.onKeyDown(keyCode,event);
        }
    }

    public class FinishCallback implements DialogCallback {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(boolean success) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (RemoteConfig2.isExitReviewAdEnabled(this)) {
                // Unlike the back key path, this path continues to super after starting the ad and
                // returns super's result.
                ExitAdController.getInstance().showAd(this, new FinishCallbackAlt());
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public class FinishCallbackAlt implements DialogCallback {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(boolean success) {
            finish();
        }
    }

    public class MatrixChangeListener implements com.github.chrisbanes.photoview.OnMatrixChangedListener {

        /** Keeps the watermark at the bottom right corner of the picture as it is shown. */
        @Override
        public void onMatrixChanged(RectF rect) {
            // Example: for an image drawn to right 900 and bottom 1200, in a view at left 0 and
            // top 100, with a 200 by 60 watermark, x is 700 and y is 1240.
            watermarkView.setX(photoView.getLeft() + rect.right - watermarkWidth);
            watermarkView.setY(photoView.getTop() + rect.bottom - watermarkHeight);
            watermarkView.setVisibility(View.VISIBLE);
        }
    }
}
