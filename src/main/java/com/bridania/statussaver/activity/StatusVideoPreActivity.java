/*
 * Plays one recording passed as the serializable extra "record", preferring its local file and
 * falling back to its URL, and loops it. The user can copy it to the default download directory or
 * share it. Saving runs on a new thread that sends message 1 to SaveResultHandler, which closes
 * the progress dialog and shows an ad and a toast. onPause stores the position and restores the
 * volume read in onCreate, onResume seeks back and shows the controller after a delay, and
 * onDestroy releases the player views.
 */
package com.bridania.statussaver.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import ads.StatusSaverAdController;
import main.app.core.registry.MediaRegistry;
import app.ui.CommonUtils;
import app.ui.FileStorage;
import app.ui.FormatUtils;
import analytics.DownloadFileUtils;
import analytics.DownloadTask;

import app.util.ToastManager;
import app.statussaver.SelectionListener;

import downloader.videodownloader.privatebrowser.R;

import java.io.File;

public class StatusVideoPreActivity extends AppCompatActivity implements View.OnClickListener {
    public AudioManager audioManager;
    public Handler resultHandler = new SaveResultHandler();
    public int savedPosition;
    public MediaController mediaController;
    public DownloadTask downloadTask;
    public VideoView videoView;
    public View saveButton;
    public int originalVolume;

    /**
     * Installed by attachBaseContext. The "audio" service is fetched from the application context
     * instead of the activity's base; any other name, or a failure, goes to the normal lookup.
     */
    public class AudioRedirectContextWrapper extends ContextWrapper {
        public AudioRedirectContextWrapper(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            try {
                if ("audio".equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.getSystemService(name);
        }
    }

    /**
     * show and hide swallow any exception thrown by the underlying controller, so showing or
     * hiding the controls cannot crash the screen.
     */
    public class CustomMediaController extends MediaController {
        public CustomMediaController(Context context) {
            super(context);
        }

        @Override
        public void show() {
            try {
                super.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void hide() {
            try {
                super.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class LoopOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Setting savedPosition to 1 keeps a later onResume from seeking back to a position
            // recorded before the loop restarted.
            StatusVideoPreActivity.this.savedPosition = 1;
            StatusVideoPreActivity.this.videoView.seekTo(1);
            StatusVideoPreActivity.this.videoView.start();
        }
    }

    public class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Toast.makeText(StatusVideoPreActivity.this, StatusVideoPreActivity.this.getString(R.string.toast_cant_play_video), 1).show();
            StatusVideoPreActivity.this.finish();
            // Returning true marks the error as handled, so no completion callback follows; the
            // screen closes instead.
            return true;
        }
    }

    /**
     * Posted from onResume with a 500 ms delay. The null checks cover the fields being cleared in
     * onDestroy before it runs.
     */
    public class ShowControllerTask implements Runnable {
        @Override
        public void run() {
            if (!(StatusVideoPreActivity.this.mediaController == null || StatusVideoPreActivity.this.videoView == null)) {
                try {
                    StatusVideoPreActivity.this.mediaController.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handed to checkPermission on save; onUpdate starts the same copy thread as the direct path.
     */
    public class SaveAfterPermissionCallback implements SelectionListener {
        @Override
        public void onUpdate() {
            new Thread(new SaveVideoTask(), "status video pre save").start();
        }
    }

    public class SaveResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                CommonUtils.dismissProgressDialog(StatusVideoPreActivity.this);
                StatusSaverAdController.getInstance().showAd(StatusVideoPreActivity.this, null);
                CommonUtils.showToast(StatusVideoPreActivity.this, StatusVideoPreActivity.this.getString(R.string.saved_to_gallery), 0);
            }
        }
    }

    public class SaveVideoTask implements Runnable {
        @Override
        public void run() {
            // Copies the local file returned by getFile into the default download directory under
            // getFileName. Message 1 is sent after copyFile returns.
            FormatUtils.copyFile(StatusVideoPreActivity.this, StatusVideoPreActivity.this.downloadTask.getFile(StatusVideoPreActivity.this), new File(FileStorage.getDefaultDownloadDir(StatusVideoPreActivity.this), StatusVideoPreActivity.this.downloadTask.getFileName()));
            StatusVideoPreActivity.this.resultHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_layout) {
            // A tap on the video area brings back the controller only while it is hidden and the
            // player still exists.
            if (this.mediaController != null && !this.mediaController.isShowing() && this.videoView != null) {
                try {
                    this.mediaController.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.save) {
            // Saves immediately when checkPermission returns true; otherwise only the callback can
            // start the copy.
            if (ToastManager.checkPermission(this, new SaveAfterPermissionCallback())) {
                new Thread(new SaveVideoTask(), "status video pre save").start();
            }
        } else if (v.getId() == R.id.share_whatsapps) {
            // The package string is passed to the share helper only when a browser listener is
            // registered; otherwise an empty string is passed.
            String packageName = MediaRegistry.listener != null ? "downloader.videodownloader.privatebrowser" : "";
            FormatUtils.shareToWhatsApp(this, this.downloadTask, packageName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pre);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.videoView = (VideoView) findViewById(R.id.video);
        this.downloadTask = (DownloadTask) getIntent().getSerializableExtra("record");
        if (this.downloadTask == null) {
            // Without a record the screen closes before any player setup.
            finish();
        } else {
            File f = this.downloadTask.getFile(this);
            // A local copy wins; a record whose file was deleted plays from getUrl instead.
            Uri videoUri = Uri.parse(f.exists() ? f.getAbsolutePath() : this.downloadTask.getUrl());
            setVolumeControlStream(3);
            this.audioManager = (AudioManager) getSystemService("audio");
            // Volume at entry, restored in onPause so changes made with the volume keys here do
            // not outlast the screen.
            this.originalVolume = this.audioManager.getStreamVolume(3);
            this.mediaController = new CustomMediaController(this);
            this.videoView.setMediaController(this.mediaController);
            this.videoView.setOnCompletionListener(new LoopOnCompletionListener());
            this.videoView.setOnErrorListener(new PlaybackErrorListener());
            try {
                this.videoView.setVideoURI(videoUri);
                this.videoView.start();
                this.videoView.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            findViewById(R.id.video_layout).setOnClickListener(this);
            this.saveButton = findViewById(R.id.save);
            this.saveButton.setOnClickListener(this);
            findViewById(R.id.share_whatsapps).setOnClickListener(this);
            setRequestedOrientation(1);
            DownloadFileUtils.logPageView(this, StatusVideoPreActivity.class.getName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The position is recorded only for a pausable player; otherwise the previous
            // savedPosition is kept for onResume.
            if (this.videoView.canPause()) {
                this.videoView.pause();
                this.savedPosition = this.videoView.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Kept in its own try block, so a failure while pausing still lets the volume be
            // restored.
            this.audioManager.setStreamVolume(3, this.originalVolume, 0);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // On the first resume this seeks to 0. Later resumes return to the position onPause
            // stored, or to 1 after a loop.
            this.videoView.seekTo(this.savedPosition);
            if (this.resultHandler != null) {
                this.resultHandler.postDelayed(new ShowControllerTask(), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the base context before the activity uses it, so getSystemService("audio") in onCreate
     * goes through AudioRedirectContextWrapper.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(new AudioRedirectContextWrapper(newBase));
    }

    @Override
    public void onDestroy() {
        // Removes the controller's views from its parent and then drops both player references, so
        // a delayed ShowControllerTask finds null and does nothing. Glide's memory cache is
        // cleared as the screen goes.
        if (this.mediaController != null) {
            try {
                ((ViewGroup) this.mediaController.getParent()).removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.mediaController = null;
        try {
            if (this.videoView != null) {
                this.videoView.suspend();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.videoView = null;
        com.bumptech.glide.Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Three key codes are consumed: one finishes the activity and two adjust the stream volume
        // through audioManager. All others take the default path.
        switch (keyCode) {
            case 4:
                finish();
                return true;
            case 24:
                this.audioManager.adjustStreamVolume(3, 1, 1);
                return true;
            case 25:
                this.audioManager.adjustStreamVolume(3, -1, 1);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow has an action, finishing the screen; every item is reported as
        // handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
