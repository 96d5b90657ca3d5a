/*
 * Turns an incoming share, view or edit intent into a launch of the private browser's main
 * activity, optionally with the video player on top. Any shared text containing "http" becomes
 * that intent's data uri, and the branch taken is logged as an analytics event. Separately, a
 * media uri from the intent is resolved to a local file path. When a path is found, both
 * activities are started together as a back stack; otherwise only the main activity is started.
 * This activity then finishes itself.
 */
package downloader.videodownloader.privatebrowser.self.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.ads.util.AdHelper;

import analytics.DownloadFileUtils;
import app.ui.CrashReporter;
import app.browser.core.base.activity.AppBaseActivity;

import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

import java.util.ArrayList;

import player.model.VideoItem;
import player.abhishek.xdplayer.activities.PlayerActivity;

public class PrivateShareActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent src = getIntent();
        String shareUrl = "";
        // When EXTRA_TEXT is absent, shareUrl stays empty and the no-intent branch is taken. A
        // null extra is also caught by TextUtils.isEmpty.
        if (null != src && src.hasExtra(Intent.EXTRA_TEXT)) {
            shareUrl = src.getStringExtra(Intent.EXTRA_TEXT);
        }
        Intent intent = new Intent(PrivateShareActivity.this, PrivateMainActivity.class);
        // REORDER_TO_FRONT brings an already running main activity forward instead of stacking a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        String act = "";
        if (!TextUtils.isEmpty(shareUrl) && shareUrl.contains("http")) {
            act = "handle intent";
            try {
                intent.setData(Uri.parse(shareUrl.substring(shareUrl.indexOf("http"))));
            } catch (Exception e) {
                CrashReporter.getInstance().recordException(PrivateShareActivity.this, e);
                e.printStackTrace();
            }
        } else {
            act = "handle no intent";
        }
        DownloadFileUtils.logEvent(PrivateShareActivity.this, "share intent", act);
        // Resolve a local file path from a shared or opened media uri
        Intent srcIntent = getIntent();
        String videoPath = "";
        if (srcIntent != null) {
            String actionA = srcIntent.getAction();
            Uri mUri = null;
            // ACTION_SEND carries the media uri in EXTRA_STREAM, while VIEW and EDIT carry it as
            // the intent data.
            if (Intent.ACTION_SEND.equals(actionA)) {
                Bundle extras = srcIntent.getExtras();
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                    mUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                }
            } else if (Intent.ACTION_VIEW.equals(actionA) || Intent.ACTION_EDIT.equals(actionA)) {
                mUri = srcIntent.getData();
            }
            if (mUri != null) {
                videoPath = AdHelper.resolveFilePath(PrivateShareActivity.this, mUri);
            }
        }
        if (!TextUtils.isEmpty(videoPath)) {
            ArrayList<VideoItem> obj = new ArrayList<VideoItem>();
            VideoItem vv = new VideoItem();
            String name = "";
            if (!TextUtils.isEmpty(videoPath)) {
                int dotIndex = videoPath.lastIndexOf(".");
                int rIndex = videoPath.lastIndexOf("/");
                // For "/sdcard/Movies/clip.mp4", rIndex is 14 and dotIndex is 19, giving the title
                // "clip". With no dot after the last slash, the title stays empty.
                if (rIndex > 0 && dotIndex > rIndex) {
                    name = videoPath.substring(rIndex + 1, dotIndex);
                }
            }
            vv.title = name;
            vv.path = videoPath;
            vv.duration = 0;
            vv.resolution = "";
            vv.mimeType = "";
            vv.size = 0;
            obj.add(vv);

            // Open the browser first, with the player on top of it
            Intent intentBB = new Intent(PrivateShareActivity.this, PlayerActivity.class);
            intentBB.putExtra("nfm4Tugj", "");
            intentBB.putParcelableArrayListExtra("hyfaY85R", obj);
            intentBB.putExtra("usk31vfX", 0);
            // The player is placed above the main activity, so leaving the player returns to the
            // browser.
            startActivities(new Intent[]{intent, intentBB});
        } else {
            startActivity(intent);
        }
        // Finishing keeps this pass-through activity out of the back stack.
        finish();
    }

}
