/*
 * Shows one DownloadTask image in a zoomable PhotoView, with buttons to save or share it. The task
 * is passed as the serializable intent extra record. The image loads from the record's local file
 * when that file exists, and from its URL otherwise. Saving starts at once when the permission
 * check passes, or later from PermissionGrantedCallback. The copy runs on a background thread, and
 * SaveResultHandler reports the result on the main thread.
 */
package com.bridania.statussaver.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import ads.StatusSaverAdController;

import analytics.DownloadTask;

import app.ui.WhatsAppHelper;

import app.statussaver.SelectionListener;

import app.ui.CommonUtils;
import app.ui.FileStorage;
import app.ui.FormatUtils;

import app.util.ToastManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.github.chrisbanes.photoview.PhotoView;

import downloader.videodownloader.privatebrowser.R;

import java.io.File;

public class StatusImagePreActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int MSG_SAVE_END = 1;
    private static final int MSG_SAVE_FAILED = 2;
    public PhotoView photoView;
    public DownloadTask record;
    /**
     * Created with the activity on the main thread, so the save thread's messages are handled
     * there.
     */
    public Handler handler = new SaveResultHandler();

    /**
     * Saving starts at once only when checkPermission returns true; the callback passed to it
     * starts the same kind of thread later.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_save) {
            if (ToastManager.checkPermission(this, new PermissionGrantedCallback())) {
                String key = "status image pre save";
                new Thread(new SaveImageRunnable(), key).start();
            }
        } else if (view.getId() == R.id.iv_share_whatsapps) {
            WhatsAppHelper.DetectedApp detectedApp = WhatsAppHelper.detectedApp;
            // The share call gets a fixed string when a detected app is recorded and an empty
            // string when none is.
            String texts = detectedApp != null ? "downloader.videodownloader.privatebrowser" : "";
            FormatUtils.shareToWhatsApp(this, (DownloadTask) record, texts);
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_preview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle("");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.photoView = (PhotoView) findViewById(R.id.iv_zoom);
        this.record = (DownloadTask) this.getIntent().getSerializableExtra("record");
        // With no record extra there is nothing to show, so the activity closes before any click
        // listener is set.
        if (this.record == null) {
            this.finish();
            return;
        } else {
            File file = this.record.getFile(this);
            if (file.exists()) {
                String string = file.getAbsolutePath();
                RequestManager requestManager = Glide.with(this);
                DrawableTypeRequest<String> requestBuilder = requestManager.load(string);
                // A local file is loaded by its absolute path.
                requestBuilder.into(this.photoView);
            } else {
                // load from the record's remote address
                String string = this.record.getUrl();
                RequestManager requestManager = Glide.with(this);
                DrawableTypeRequest<String> requestBuilder = requestManager.from(String.class);
                requestBuilder.load(string);
                requestBuilder.into(this.photoView);
            }
            this.findViewById(R.id.iv_save).setOnClickListener(this);
            this.findViewById(R.id.iv_share_whatsapps).setOnClickListener(this);
            return;
        }
    }

    /**
     * Drops the view reference and clears Glide's memory cache so the shown image is released
     * together with the activity.
     */
    public void onDestroy() {
        super.onDestroy();
        this.photoView = null;
        Glide.get(this).clearMemory();
        System.gc();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Every item is reported handled, but only Up closes the screen.
        if (itemId != android.R.id.home) {
            return true;
        }
        this.finish();
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result and this activity to ToastManager before the default handling runs.
        ToastManager.onPermissionResult(requestCode, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public class PermissionGrantedCallback implements SelectionListener {
        @Override
        public void onUpdate() {
            new Thread(new SaveImageRunnable(), "status image pre save").start();
        }
    }

    /**
     * Runs off the main thread and reports back only through handler. A missing source file sends
     * the failure message. Otherwise the file is copied into the default download directory under
     * the record's file name, and the end message follows once copyFile returns.
     */
    public class SaveImageRunnable implements Runnable {
        public void run() {
            File source = record.getFile(StatusImagePreActivity.this);
            if (!source.exists()) {
                handler.sendEmptyMessage(MSG_SAVE_FAILED);
                return;
            }
            FormatUtils.copyFile(StatusImagePreActivity.this, source, new File(FileStorage.getDefaultDownloadDir(StatusImagePreActivity.this), record.getFileName()));
            handler.sendEmptyMessage(MSG_SAVE_END);
        }
    }

    @SuppressLint(value = {"HandlerLeak"})
    public class SaveResultHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Both codes dismiss the progress dialog. Only MSG_SAVE_END also asks the ad
            // controller to show an ad and shows the saved toast; other codes are ignored.
            int what = message.what;
            if (what == MSG_SAVE_FAILED) {
                CommonUtils.dismissProgressDialog(StatusImagePreActivity.this);
                return;
            }
            if (what != MSG_SAVE_END) {
                return;
            }
            CommonUtils.dismissProgressDialog(StatusImagePreActivity.this);
            StatusSaverAdController.getInstance().showAd(StatusImagePreActivity.this, null);
            CommonUtils.showToast(StatusImagePreActivity.this, getString(R.string.saved_to_gallery), 0);
        }
    }


}
