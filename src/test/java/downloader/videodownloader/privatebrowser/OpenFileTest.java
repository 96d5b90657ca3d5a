/*
 * Drives the app's file screen with Robolectric and checks where each tap on a file leads.
 * Downloaded rows are tapped through tapRow and device-media tabs through tapFirst. Each started
 * intent is caught with nextStarted and then built into its activity, to show that the activity
 * starts without finishing. tap sends a raw down/up pair at times the caller picks, so the image
 * pager's own touch handling receives it. The second test switches the watermark on in preferences
 * before the viewer is built, then checks where the mark sits against the photo view's bounds.
 */
package downloader.videodownloader.privatebrowser;

import static downloader.videodownloader.privatebrowser.AppDriver.finishedDownload;
import static downloader.videodownloader.privatebrowser.AppDriver.waitFor;
import static downloader.videodownloader.privatebrowser.FilesScreenTest.fragment;
import static downloader.videodownloader.privatebrowser.FilesScreenTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

import analytics.DownloadTask;
import app.audio.ImageListFragment;
import app.audio.VideoListFragment;
import app.ui.FileStorage;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.self.activity.DisplayImageActivity;
import downloader.videodownloader.privatebrowser.self.activity.ImageListActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;
import player.abhishek.xdplayer.activities.PlayerActivity;
import player.model.VideoItem;

/** Tapping a file opens it by its type: videos in the player (with their list), images in the viewers. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {

    /**
     * Matches the name against the downloads fragment's rows list, so i is that row's position for
     * getView. getView builds a new row view, and clicking its item layout runs the row's click
     * handler. If no name matches it throws, so a missing download fails here rather than at a
     * later intent check.
     */
    static void tapRow(ListView list, String fileName) {
        PrivateContentActivity files = (PrivateContentActivity) list.getContext();
        for (int i = 0; i < files.downloadsFragment.rows.size(); i++) {
            if (fileName.equals(files.downloadsFragment.rows.get(i).getFileName())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.item_layout).performClick();
                return;
            }
        }
        throw new AssertionError(fileName + " not listed");
    }

    /** A tap at the view's corner, with its events timed from {@code at}. */
    static void tap(View view, long at) {
        // Both events share the down time at, and the up follows 50 ms later, so the pair reads as
        // one short tap and not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Lays out the fragment's list and taps its first row. */
    static void tapFirst(Fragment fragment) {
        RecyclerView rows = fragment.getView().findViewById(R.id.recyclerview);
        // A RecyclerView adds no child rows until it is measured and laid out; without these calls
        // getChildAt(0) would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
    }

    @Test
    public void tappingFilesStartsThePlayerOrTheImageViewer() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        // Two videos and one image are downloaded; the player check below expects exactly two
        // items, so the image must stay out of the player's list.
        finishedDownload(main, "first.mp4", 2);
        File clip = finishedDownload(main, "clip.mp4", 2);
        finishedDownload(main, "photo.jpg", 3);
        // One video and one image are added to the device's media store; the Video and Image tabs
        // below each wait for exactly one item.
        DeviceMedia.install();
        File trip = DeviceMedia.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new File(Environment.getExternalStorageDirectory(), "DCIM/trip.mp4"), "video/mp4");
        DeviceMedia.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new File(Environment.getExternalStorageDirectory(), "Pictures/sea.jpg"), "image/jpeg");
        PrivateContentActivity files = AppDriver.openFromMenu(main, 3, PrivateContentActivity.class);
        ListView list = files.findViewById(R.id.list_view);

        // a downloaded video: the player gets every downloaded video and starts at the tapped one
        tapRow(list, "clip.mp4");
        Intent play = nextStarted(files, PlayerActivity.class);
        // The list and the start index travel under the extras "hyfaY85R" and "usk31vfX". Reading
        // the list at that index checks that the index points at clip.mp4, not only that clip is
        // listed; the default -1 makes get throw if the index is absent.
        ArrayList<VideoItem> videos = play.getParcelableArrayListExtra("hyfaY85R");
        assertEquals(2, videos.size());
        assertEquals(clip.getAbsolutePath(), videos.get(play.getIntExtra("usk31vfX", -1)).path);
        // setup runs the activity through create, start and resume, so a player that rejected its
        // intent would already be finishing here.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertFalse(player.isFinishing());
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());

        // a downloaded image: the image viewer with its record
        tapRow(list, "photo.jpg");
        Intent view = nextStarted(files, DisplayImageActivity.class);
        DisplayImageActivity viewer = Robolectric.buildActivity(DisplayImageActivity.class, view).setup().get();
        assertFalse(viewer.isFinishing());

        // a device video from the Video tab: the player with that file
        files.findViewById(R.id.ll_video).performClick();
        // The tab's fragment and its adapter are filled after the click, so this polls until the
        // adapter holds the one device video added above.
        waitFor(() -> fragment(files, VideoListFragment.class) != null
                && fragment(files, VideoListFragment.class).videoAdapter.getItemCount() == 1);
        tapFirst(fragment(files, VideoListFragment.class));
        Intent device = nextStarted(files, PlayerActivity.class);
        ArrayList<VideoItem> one = device.getParcelableArrayListExtra("hyfaY85R");
        assertEquals(trip.getAbsolutePath(), one.get(0).path);

        // a device image from the Image tab: the image pager at that image
        files.findViewById(R.id.ll_image).performClick();
        waitFor(() -> fragment(files, ImageListFragment.class) != null
                && fragment(files, ImageListFragment.class).imageAdapter.getItemCount() == 1);
        tapFirst(fragment(files, ImageListFragment.class));
        Intent pager = nextStarted(files, ImageListActivity.class);
        assertEquals("sea.jpg", pager.getStringExtra("name"));
        ImageListActivity images = Robolectric.buildActivity(ImageListActivity.class, pager).setup().get();
        assertFalse(images.isFinishing());
        assertEquals("1/1", ((TextView) images.findViewById(R.id.tv_current_index)).getText().toString());
        // a tap on the picture hides its bars, a later one brings them back
        View bar = images.findViewById(R.id.rl_topbar);
        // The second tap starts 1000 ms after the first, so the two are separate taps rather than
        // one quick pair; the first hides the top bar and the second shows it.
        tap(images.findViewById(R.id.viewpager), 0);
        assertEquals(View.GONE, bar.getVisibility());
        tap(images.findViewById(R.id.viewpager), 1000);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // shared from its sheet, that image goes out as an image
        RecyclerView grid = fragment(files, ImageListFragment.class).getView().findViewById(R.id.recyclerview);
        // A long press opens the item's sheet; its share action starts a chooser, and the intent
        // being shared is read from the chooser's EXTRA_INTENT.
        grid.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vt_share).performClick();
        Intent share = shadowOf(files).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
    }

    @Test
    public void theImageViewerMarksThePictureWithItsSiteWhenTheWatermarkIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The watermark switch is read from this preference, so it must be written before the
        // viewer is built; commit writes it at once.
        app.getSharedPreferences("ServerConfig", 0).edit().putString("extends_data", "{\"is_enable_watermark\":true}").commit();
        DownloadTask task = WallpaperTest.downloadedImage(app,
                WallpaperTest.png(new File(FileStorage.getDefaultDownloadDir(app)), "wide.png", 40, 20));
        DisplayImageActivity viewer = Robolectric.buildActivity(DisplayImageActivity.class,
                new Intent(app, DisplayImageActivity.class).putExtra("record", task)).setup().get();
        View mark = viewer.findViewById(R.id.watermark_view);
        waitFor(() -> mark.getVisibility() == View.VISIBLE);
        assertEquals("127.0.0.1", ((TextView) viewer.findViewById(R.id.watermark_title)).getText().toString());
        // at the bottom right corner of the picture, which fills the viewer's width at half its height
        PhotoView photo = viewer.photoView;
        assertEquals(photo.getRight(), mark.getX() + mark.getWidth(), 1);
        // Filling width W gives the picture a height of W/2, centred in the view's height H, so
        // its bottom lies at top + (H + W/2)/2. For example, W=480 and H=800 give a bottom at 520;
        // the tolerance is one pixel.
        assertEquals(photo.getTop() + (photo.getHeight() + photo.getWidth() / 2f) / 2, mark.getY() + mark.getHeight(), 1);
    }
}
