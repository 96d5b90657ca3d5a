/*
 * Turns a shared or opened video into a one-item playlist for PlayerActivity, then finishes
 * whether or not playback was started. A SEND intent supplies the URI through EXTRA_STREAM, and
 * VIEW and EDIT supply it as the intent data. AdHelper.resolveFilePath then converts the URI to a
 * path.
 */
package downloader.videodownloader.privatebrowser.self.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.util.AdHelper;

import java.util.ArrayList;

import player.abhishek.xdplayer.activities.PlayerActivity;
import player.model.VideoItem;

public class IntentPlayerActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String url = "";
        if (null != intent) {
            Uri uri = null;
            String action = intent.getAction();
            if (android.content.Intent.ACTION_SEND.equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(android.content.Intent.EXTRA_STREAM)) {
                    uri = (Uri) extras.getParcelable(android.content.Intent.EXTRA_STREAM);
                }
            } else if (android.content.Intent.ACTION_VIEW.equals(action) || android.content.Intent.ACTION_EDIT.equals(action)) {
                uri = intent.getData();
            }

            if (uri != null) {
                url = AdHelper.resolveFilePath(this, uri);
            }
        }

        if (!TextUtils.isEmpty(url)) {
            ArrayList<VideoItem> list = new ArrayList<VideoItem>();

            String name = "";
            if (!TextUtils.isEmpty(url)) {
                // The title is the text between the last '/' and the last '.'.
                // "/sdcard/Movies/clip.mp4" gives "clip". A path with no extension after its last
                // slash, or whose only slash is at index 0, leaves the title empty.
                int i = url.lastIndexOf(".");
                int j = url.lastIndexOf("/");
                if (j > 0 && i > j) {
                    name = url.substring(j + 1, i);
                }
            }
            VideoItem m = new VideoItem();
            m.title = name;
            m.path = url;
            // Duration, size, resolution and MIME type are unknown here, so they are set to zero
            // or empty.
            m.duration = 0L;
            m.resolution = "";
            m.mimeType = "";
            m.size = 0L;
            list.add(m);

            Intent i = new Intent(this, PlayerActivity.class);
            // Passes an empty string, the one-item list and the integer 0 under the player's extra
            // keys.
            i.putExtra("nfm4Tugj", "");
            i.putParcelableArrayListExtra("hyfaY85R", list);
            i.putExtra("usk31vfX", 0);
            startActivity(i);
        }
        finish();
    }
}
