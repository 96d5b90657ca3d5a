/*
 * Pages through recently saved image files in full screen, with a position counter and buttons to
 * set a wallpaper, share, delete, rename or show properties for the shown image. onCreate builds
 * the list from FileLists, optionally limited to one folder, and opens at the file named in the
 * intent. currentIndex is the shared state: the pager listener updates it, and every button and
 * menu action works on images.get(currentIndex). A tap on the pager toggles the helper's
 * full-screen state, and the helper's callback shows or hides the top and bottom bars.
 */
package downloader.videodownloader.privatebrowser.self.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import app.ui.FileItem;
import app.ui.FileLists;
import app.ui.FullScreenHelper;
import app.ui.PhotoPagerAdapter;
import analytics.DownloadFileUtils;
import analytics.FinishCallback;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.view.FixedViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImageListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The images being paged. Without a "parent" extra this is the list object returned by
     * getRecentFiles itself, so deletions remove entries from that object.
     */
    public List<FileItem> images;
    /**
     * Set in onDestroy so that late full-screen callbacks leave the bar views alone.
     */
    public boolean destroyed;
    public View topBar;
    public View bottomBar;
    public int currentIndex = 0;
    public TextView indexText;
    public FixedViewPager viewPager;

    public FullScreenHelper controlsHelper;
    public PhotoPagerAdapter pagerAdapter;

    /**
     * Runs after the delete is confirmed. It drops the entry at currentIndex, refreshes the pager
     * and counter, and closes the screen once nothing is left. The counter keeps the same index
     * with the smaller size, so deleting the 3rd of 5 shows "3/4".
     */
    public class DeleteCallback implements FinishCallback {
        @Override
        public void onFinish() {
            images.remove(currentIndex);
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            indexText.setText((currentIndex + 1) + "/" + images.size());
            if (images.isEmpty()) finish();
        }
    }

    /**
     * Item ids 0 and 1 are the ones added to the popup in onClick, for rename and properties.
     */
    public class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            FileItem item = images.get(currentIndex);
            switch (menuItem.getItemId()) {
                case 0:
                    DownloadFileUtils.showRenameDialog(ImageListActivity.this, item);
                    return true;
                case 1:
                    DownloadFileUtils.showImageProperties(ImageListActivity.this, item);
                    return true;
                default:
                    break;
            }
            return false;
        }
    }

    public class ImageTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Each single tap flips between the two states, and the bars follow through
            // ControlsVisibilityListener.
            if (controlsHelper.fullScreen) {
                controlsHelper.exitFullScreen();
            } else {
                controlsHelper.enterFullScreen(false);
            }
            return super.onSingleTapUp(e);
        }
    }

    /**
     * Receives state changes from controlsHelper, which gets it as its listener in onCreate.
     */
    public class ControlsVisibilityListener implements FullScreenHelper.FullScreenListener {
        @Override
        public void onFullScreenChanged(boolean isFullScreen) {
            if (!destroyed) {
                if (isFullScreen) {
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_set_wallpaper:
                DownloadFileUtils.showSetWallpaperDialog(this, images.get(currentIndex).file);
                break;

            case R.id.ll_share:
                DownloadFileUtils.shareFile(this, images.get(currentIndex).file, "image/*");
                break;

            case R.id.ll_delete:
                DownloadFileUtils.confirmDelete(ImageListActivity.this, images.get(currentIndex), new DeleteCallback());
                break;

            case R.id.ll_more:
                PopupMenu popup = new PopupMenu(this, view);
                popup.getMenu().add(0, 0, 0, getString(R.string.action_rename));
                popup.getMenu().add(0, 1, 0, getString(R.string.property));
                popup.setOnMenuItemClickListener(new MenuItemListener());
                // show the popup anchored to the clicked view
                popup.show();
                break;

            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The pager drives the position. Selecting position 2 of 5, for example, shows "3/5".
            currentIndex = position;
            indexText.setText((currentIndex + 1) + "/" + images.size());
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_list);

        controlsHelper = new FullScreenHelper(this);
        controlsHelper.listener = new ControlsVisibilityListener();

        topBar = findViewById(R.id.rl_topbar);
        bottomBar = findViewById(R.id.ll_bottombar);

        indexText = findViewById(R.id.tv_current_index);
        viewPager = (FixedViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.ll_delete).setOnClickListener(this);
        findViewById(R.id.ll_set_wallpaper).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);

        List<FileItem> files = FileLists.getRecentFiles();
        // With no recent files there is nothing to show, so the screen closes before the list is
        // built.
        if (files == null || files.isEmpty()) {
            finish();
            return;
        }

        String currentName = getIntent().getStringExtra("name");
        String parent = getIntent().getStringExtra("parent");

        // With a "parent" extra, only files whose parent directory path equals it are kept. The
        // result may be empty, which is handled below.
        if (TextUtils.isEmpty(parent)) {
            images = files;
        } else {
            images = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                String f_p = files.get(i).file.getParent();
                if (f_p.equals(parent)) {
                    images.add(files.get(i));
                }
            }
        }

        if (images == null || images.isEmpty()) {
            finish();
            return;
        }

        // Starts at the file named by the "name" extra. If no file matches, currentIndex keeps its
        // initial 0.
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).file.getName().equals(currentName)) {
                currentIndex = i;
                break;
            }
        }
        pagerAdapter = new PhotoPagerAdapter(images, this);
        viewPager.setAdapter(pagerAdapter);
        // Passing false jumps straight to the page with no scroll animation.
        viewPager.setCurrentItem(currentIndex, false);
        indexText.setText((currentIndex + 1) + "/" + images.size());
        viewPager.addOnPageChangeListener(new PageChangeListener());
        GestureDetector gestureDetector = new GestureDetector(this, new ImageTapListener());
        // Taps are detected on the pager as a whole, so one detector serves every page.
        viewPager.setOnTouchListener(new TapTouchListener(gestureDetector));
    }

    /** Hands the pager's touches to the tap detector and leaves them to the pager too. */
    public class TapTouchListener implements View.OnTouchListener {
        /**
         * Receives every touch on the pager. Its listener is the ImageTapListener built in
         * onCreate.
         */
        public final GestureDetector detector;

        public TapTouchListener(GestureDetector detector) {
            this.detector = detector;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            detector.onTouchEvent(event);
            return false;
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
