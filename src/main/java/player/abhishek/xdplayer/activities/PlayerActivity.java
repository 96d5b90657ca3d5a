/*
 * onCreate reads the extras, rejects an empty list, clamps the index and calls play. Completion
 * and errors both go to onCompletion, which plays the next item or closes the screen, so a bad
 * item is skipped rather than ending the list. onPause and onResume keep the playback position in
 * a field.
 */
package player.abhishek.xdplayer.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import downloader.videodownloader.privatebrowser.R;

import java.io.File;
import java.util.ArrayList;

import player.model.VideoItem;

/**
 * Plays the videos it is given, one after the other, from the given index. Extras: the title
 * "nfm4Tugj", the list "hyfaY85R" and the start index "usk31vfX".
 */
public class PlayerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public ArrayList<VideoItem> videos;
    public int index;
    public String title;
    public VideoView videoView;
    public TextView titleView;
    /** Where playback stood when the screen was paused. */
    public int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        videoView = findViewById(R.id.video);
        titleView = findViewById(R.id.tv_title);
        title = getIntent().getStringExtra("nfm4Tugj");
        videos = getIntent().getParcelableArrayListExtra("hyfaY85R");
        // A missing index means 0.
        index = getIntent().getIntExtra("usk31vfX", 0);
        if (videos == null || videos.isEmpty()) {
            Toast.makeText(this, R.string.toast_cant_play_video, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // An index outside the list starts at the first video; with 3 videos, index 5 plays item
        // 0.
        if (index < 0 || index >= videos.size()) {
            index = 0;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        play(index);
    }

    public void play(int i) {
        index = i;
        // Reset so onResume does not seek a new video to where the last one stood.
        position = 0;
        VideoItem video = videos.get(i);
        String name = video.title;
        // Name order: the item's title, then the extra (only for a one-item list), then the file
        // name.
        if (TextUtils.isEmpty(name) && videos.size() == 1) {
            // a single video may carry its title in the extra only
            name = title;
        }
        if (TextUtils.isEmpty(name) && video.path != null) {
            name = new File(video.path).getName();
        }
        titleView.setText(name);
        // A video with no path is reported and skipped through onError, which moves on to the next
        // one.
        if (TextUtils.isEmpty(video.path)) {
            onError(null, 0, 0);
            return;
        }
        videoView.setVideoURI(video.path.contains("://") ? Uri.parse(video.path) : Uri.fromFile(new File(video.path)));
        videoView.start();
    }

    /** Goes on with the next video of the list, or closes after the last one. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // With 3 videos, finishing index 1 plays index 2, and finishing index 2 closes the screen.
        if (index + 1 < videos.size()) {
            play(index + 1);
        } else {
            finish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, R.string.toast_cant_play_video, Toast.LENGTH_SHORT).show();
        // mp may be null here when play skipped a video with no path; onCompletion does not use
        // it.
        onCompletion(mp);
        // Returning true marks the error as handled, so the player does not call onCompletion
        // again and skip a second video.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            // Saved only while playing; a paused video keeps the earlier value.
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A position of 0 means nothing to restore; the first start is done by play.
        if (videoView != null && position > 0) {
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Releases the media player when the screen goes away.
            videoView.stopPlayback();
        }
    }
}
