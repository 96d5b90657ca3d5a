/*
 * Hosts a four-tab screen (downloads, video, image, music) in a view pager and keeps the tab
 * strip's labels and underline views in step with the pager. A tab tap goes through onClick to
 * selectTab, which moves the pager; the pager's page-change listener then calls selectTab again
 * with an index equal to the current item, and that call repaints the strip and runs any list
 * refresh left pending in ProgressListAdapter.lastFileType. onCreate also clears finished-download
 * notifications, registers an ad-source callback in the static CallbackHolder (cleared again in
 * onDestroy), and goes back to PrivateMainActivity when no link handler is registered. A banner ad
 * loader is created once, by whichever of the delayed handler message or onResume runs first. A
 * locked-file result is processed on a worker thread behind a progress dialog.
 */
package downloader.videodownloader.privatebrowser.self.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ads.util.AdHelper;
import app.util.ToastManager;
import mediation.AdSource;
import lib.promo.ad.model.AdRequestList;

import app.util.FragmentTabAdapter;
import app.audio.AudioFragment;
import app.audio.DownloadsFragment;
import app.audio.PrivateFilesFragment;
import app.audio.ProgressListAdapter;
import app.audio.VideoTabFragment;
import app.browser.core.base.activity.AppBaseActivity;
import app.media.DownloadManager;
import app.model.CancelHolder;
import app.model.FileEvent;
import app.video.core.ui.AdSettings;
import app.ui.AppContextViewModel;
import app.ui.CallbackHolder;
import app.ui.CommonUtils;
import app.ui.CrashReporter;
import app.ui.DownloadLinkHelper;
import app.ui.LinkHandlerRegistry;
import app.ui.RemoteConfig2;
import app.ui.SplashAdManager;
import app.ui.UserSettings;
import analytics.DownloadFileUtils;
import analytics.DownloadTask;

import ads.AdIdList;
import ads.BannerAdManager;
import ads.ExitAdController;
import ads.LabelHolder;
import ads.NameHolder;
import ads.UrlHolder;
import ads.AdLoader;

import com.bridania.widgit.activity.CommonAdActivity;
import com.bridania.widgit.life.FileLife;
import com.bridania.widgit.life.RateFileLife;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.view.FixedViewPager;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class PrivateContentActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Fetched in onCreate; its context is what the notification cleanup uses to reach settings and
     * the notification service.
     */
    public AppContextViewModel fileModel;
    /**
     * Set only on the onCreate path that redirects to the main screen, where it stops the link
     * handler from being registered.
     */
    public boolean restarting;
    /**
     * onCreate posts message 0 to this handler after 300 ms to start the banner ad loader.
     */
    public Handler handler = new AdHandler();
    /**
     * The four fragments are created in onCreate in pager order 0 to 3; selectTab and
     * onBackPressed check them for null before use.
     */
    public DownloadsFragment downloadsFragment;
    public VideoTabFragment videoFragment;
    public PrivateFilesFragment imageFragment;
    public AudioFragment musicFragment;

    /**
     * Labels and underline views share the pager's indices: 0 downloads, 1 video, 2 image, 3
     * music.
     */
    public Toolbar toolbar;
    public FixedViewPager viewPager;
    public TextView downloadsLabel;
    public TextView videoLabel;
    public TextView imageLabel;
    public TextView musicLabel;
    public View downloadsSelect;
    public View videoSelect;
    public View imageSelect;
    public View musicSelect;


    /**
     * Works in two passes. When the index differs from the current item, it only moves the pager,
     * and onPageSelected calls back with the same index, which now takes the else branch. Example:
     * on downloads, tapping video calls selectTab(1) and setCurrentItem(1); the listener then
     * calls selectTab(1) again, which paints video white and shows its underline. A tap on the tab
     * already shown goes straight to the repaint branch.
     */
    public void selectTab(int tabIndex) {
        if (tabIndex != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(tabIndex);
        } else {
            // Every tab is first reset to the unselected colour and a hidden underline, so exactly
            // one tab ends up highlighted.
            downloadsLabel.setTextColor(getResources().getColor(R.color.drawer_text_color));
            videoLabel.setTextColor(getResources().getColor(R.color.drawer_text_color));
            imageLabel.setTextColor(getResources().getColor(R.color.drawer_text_color));
            musicLabel.setTextColor(getResources().getColor(R.color.drawer_text_color));
            downloadsSelect.setVisibility(View.INVISIBLE);
            videoSelect.setVisibility(View.INVISIBLE);
            imageSelect.setVisibility(View.INVISIBLE);
            musicSelect.setVisibility(View.INVISIBLE);
            if (tabIndex == 0) {
                downloadsLabel.setTextColor(getResources().getColor(R.color.white));
                downloadsSelect.setVisibility(View.VISIBLE);
            } else if (tabIndex == 1) {
                videoLabel.setTextColor(getResources().getColor(R.color.white));
                videoSelect.setVisibility(View.VISIBLE);
            } else if (tabIndex == 2) {
                imageLabel.setTextColor(getResources().getColor(R.color.white));
                imageSelect.setVisibility(View.VISIBLE);
            } else {
                musicLabel.setTextColor(getResources().getColor(R.color.white));
                musicSelect.setVisibility(View.VISIBLE);
            }
            // lastFileType counts one above the pager index (2 video, 3 image, 4 music). It
            // is reset to -1 only when the matching fragment exists, so otherwise the refresh
            // stays pending. The refresh runs whichever tab is being selected.
            int pendingTab = ProgressListAdapter.lastFileType;

            if (pendingTab == 2 && videoFragment != null) {
                ProgressListAdapter.lastFileType = -1;
                if (VideoTabFragment.currentTab == 0) {
                    videoFragment.showPlaylistVideos();
                } else {
                    videoFragment.showFolderVideos();
                }
            } else if (pendingTab == 3 && imageFragment != null) {
                ProgressListAdapter.lastFileType = -1;
                if (PrivateFilesFragment.viewMode == 0) {
                    imageFragment.showPhotos();
                } else {
                    imageFragment.showAlbums();
                }
            } else if (pendingTab == 4 && musicFragment != null) {
                ProgressListAdapter.lastFileType = -1;
                musicFragment.loadAudio();
            }
            // Leaving the downloads tab while its selection mode is 1 closes edit mode, so a
            // selection never stays open on a hidden page.
            if (tabIndex != 0 && downloadsFragment != null && downloadsFragment.selectionMode == 1) {
                downloadsFragment.exitEditMode();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1008 with RESULT_OK and a non-null intent is handled; every result
        // still reaches super below.
        if (requestCode == 1008 && resultCode == RESULT_OK && data != null) {
            String fileName = data.getStringExtra("fileName");
            String fileDir = data.getStringExtra("fileDir");
            // Falls back to file type 2 when the extra is absent.
            int fileType = data.getIntExtra("fileType", 2);

            DownloadTask record = DownloadManager.getInstance().findDownloadTask(this, fileName);

            // A stored task is reused only when the name match also has the same directory.
            // Example: the same name found in another folder gives a fresh record with mode NORMAL
            // and the current time as its creation time.
            if (record == null || !record.fileDir.equals(fileDir)) {
                record = new DownloadTask();
                record.fileName = fileName;
                record.fileDir = fileDir;
                record.fileType = fileType;
                record.downloadMode = "NORMAL";
                record.createdTime = System.currentTimeMillis();
            }

            // The dialog is shown before the thread starts; LockFileTask dismisses it in a finally
            // block, so it closes even if locking throws.
            CommonUtils.showProgressMessage(this, getString(R.string.lock).toLowerCase() + "...", false);
            new Thread(new LockFileTask(record), "finished fragment onActivityResult lock file").start();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back on the downloads tab in selection mode only leaves edit mode and keeps the screen
        // open.
        if (viewPager.getCurrentItem() == 0 && downloadsFragment != null && downloadsFragment.selectionMode == 1) {
            downloadsFragment.exitEditMode();
        } else {
            if (viewPager.getCurrentItem() == 0) {
                // The rate flag is set only when leaving from the downloads tab.
                RateFileLife.showRatePending = true;
            }
            // REORDER_TO_FRONT brings an existing main-screen instance forward instead of stacking
            // a new one, and this screen then finishes.
            Intent intent = new Intent(this, PrivateMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            // The transition override is applied only on API 28 and above.
            if (Build.VERSION.SDK_INT >= 28) {
                overridePendingTransition(0, 0);
            }
            DownloadFileUtils.logEvent(this, "main page", "click physic back");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        lifeManager.register(new RateFileLife(this));
        lifeManager.register(new FileLife());
        AppContextViewModel model = ToastManager.getViewModelProvider(this).get(AppContextViewModel.class);
        fileModel = model;
        // Throws straight away if the provider returned null, before model.context is read below.
        Objects.requireNonNull(model);
        // Cancel the notifications of finished tasks and forget their ids
        try {
            ArrayList<Integer> notificationIds = UserSettings.getInstance(model.context).finishedIdList;
            // Nothing happens when the stored id list is null or empty.
            if (notificationIds != null && notificationIds.size() > 0) {
                NotificationManager notificationManager = (NotificationManager) model.context.getSystemService("notification");
                for (int i = 0; i < notificationIds.size(); i++) {
                    // With no notification service the loop cancels nothing, but the ids are still
                    // cleared and saved below.
                    if (notificationManager != null) {
                        notificationManager.cancel(notificationIds.get(i).intValue());
                    }
                }
                UserSettings userConfig = UserSettings.getInstance(model.context);
                // The settings are fetched again, so the list is re-created if it became null;
                // saving the empty list stops the same ids from being cancelled on the next
                // create.
                if (userConfig.finishedIdList == null) {
                    userConfig.finishedIdList = new ArrayList<>();
                }
                userConfig.finishedIdList.clear();
                UserSettings.getInstance(model.context).saveToPreferences(model.context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(model.context, e);
        }
        findViewById(R.id.ll_downloads).setOnClickListener(this);
        findViewById(R.id.ll_video).setOnClickListener(this);
        findViewById(R.id.ll_image).setOnClickListener(this);
        findViewById(R.id.ll_music).setOnClickListener(this);
        downloadsLabel = findViewById(R.id.tv_downloads);
        videoLabel = findViewById(R.id.tv_video);
        imageLabel = findViewById(R.id.tv_image);
        musicLabel = findViewById(R.id.tv_music);
        downloadsSelect = findViewById(R.id.select_downloads);
        videoSelect = findViewById(R.id.select_video);
        imageSelect = findViewById(R.id.select_image);
        musicSelect = findViewById(R.id.select_music);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled in onOptionsItemSelected, which routes it to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        downloadsFragment = new DownloadsFragment();
        Bundle bundle = new Bundle();
        // The downloads list starts at index 0 with no current record id (-1).
        bundle.putInt("index", 0);
        bundle.putLong("curRecordId", -1);
        downloadsFragment.setArguments(bundle);

        videoFragment = new VideoTabFragment();
        imageFragment = new PrivateFilesFragment();
        musicFragment = new AudioFragment();
        // The order of this list fixes the pager indices used by onClick, selectTab and
        // onBackPressed.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(downloadsFragment);
        fragmentList.add(videoFragment);
        fragmentList.add(imageFragment);
        fragmentList.add(musicFragment);
        viewPager = findViewById(R.id.viewpager);
        // An offscreen limit of 3 keeps all four pages alive together, so selectTab can refresh a
        // list on a page that is not shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new PageChangeListener());

        handler.sendEmptyMessageDelayed(0, 300);

        // The callback is set only when none is registered; onDestroy sets it back to null.
        if (CallbackHolder.callback == null) {
            CallbackHolder.callback = new AdSourceProvider(this);
        }

        // A task passed in the start intent is opened at once, with a permission check first.
        if (this.getIntent().hasExtra("record")) {
            DownloadTask downloadTask = (DownloadTask) this.getIntent().getSerializableExtra("record");
            if (downloadTask != null) {
                DownloadFileUtils.openWithPermissionCheck(this, downloadTask, null);
            }
        }

        // Without a registered link handler the screen sends the user to the main screen and
        // finishes; the rest of onCreate still runs, but restarting keeps registerHandler from
        // being called.
        if (LinkHandlerRegistry.handler == null) {
            restarting = true;
            final Intent intent = new Intent(this, PrivateMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.startActivity(intent);
            this.finish();
            if (Build.VERSION.SDK_INT >= 28) {
                overridePendingTransition(0, 0);
            }
            DownloadFileUtils.logEvent(this, "FileActivity", "解析回调为空重启");
        }
        if (!restarting) {
            DownloadLinkHelper.getInstance().registerHandler(this);
        }
        // The splash ad is requested on every create, including the redirect path.
        SplashAdManager.getInstance().showSplashAd(this, null);

    }

    /**
     * Only message 0 is acted on; any other message is ignored.
     */
    public class AdHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Both this handler and onResume check adListener under the manager's lock, so only the
            // first to run creates a loader. Which listener is used depends on which one wins.
            if (msg.what == 0) {
                BannerAdManager adManager = BannerAdManager.getInstance();
                Activity activity = CommonAdActivity.startCommonAdActivity(PrivateContentActivity.this);
                synchronized (adManager) {
                    // Loading happens only when premiumUserType is 0.
                    if (adManager.adListener == null && UserSettings.getInstance(activity).premiumUserType == 0) {
                        // This path builds its request list with BannerAdListener, while onResume
                        // uses BannerViewListener.
                        AdRequestList requestList = new AdRequestList(adManager.new BannerAdListener());
                        // Native ads are built with the drawer ad layout, config slot 1 and a size
                        // of 48.
                        requestList.addAll(AdHelper.createDefaultNativeAds(activity, R.layout.ad_item_drawer, AdSettings.getConfig(activity, 1), 48.0F));
                        adManager.adListener = new AdLoader(activity, requestList, true);
                        System.currentTimeMillis();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Objects.requireNonNull(BannerAdManager.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is resumed on every resume, before the loader check.
        BannerAdManager.getInstance().resumeBanner();
        BannerAdManager adManager = BannerAdManager.getInstance();
        Activity activity = CommonAdActivity.startCommonAdActivity(this);
        synchronized (adManager) {
            if (adManager.adListener == null && UserSettings.getInstance(activity).premiumUserType == 0) {
                AdRequestList requestList = new AdRequestList(adManager.new BannerViewListener());
                requestList.addAll(AdHelper.createDefaultNativeAds(activity, R.layout.ad_item_drawer, AdSettings.getConfig(activity, 1), 48.0F));
                adManager.adListener = new AdLoader(activity, requestList, true);
                System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int tabIndex;
        switch (v.getId()) {
            case R.id.ll_downloads:
                tabIndex = 0;
                break;
            case R.id.ll_video:
                tabIndex = 1;
                break;
            case R.id.ll_image:
                tabIndex = 2;
                break;
            case R.id.ll_music:
                tabIndex = 3;
                break;
            default:
                return;
        }
        selectTab(tabIndex);
    }

    @Override
    public void onDestroy() {
        // Clearing the static callback stops the holder from referring to this activity after it
        // is destroyed.
        super.onDestroy();
        CallbackHolder.callback = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileEvent event) {
        if (!RemoteConfig2.isExitReviewAdEnabled(PrivateContentActivity.this)) {
            return;
        }

        if (SplashAdManager.getInstance().isAdReady()) {
            SplashAdManager.getInstance().showSplashAd(this, null);
        } else {
            ExitAdController.getInstance().showAd(this, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancelHolder cancel) {
    }


    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // By the time this fires the pager's current item already equals position, so
            // selectTab takes its repaint branch.
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** The callback this screen registers in CallbackHolder, as the private lists see it. */
    public abstract static class ContentCallback implements CallbackHolder.Callback {
        /**
         * Holds the activity passed to the constructor; AdSourceProvider uses it as the context
         * for building ads.
         */
        public final PrivateContentActivity this$0;

        public ContentCallback(PrivateContentActivity activity) {
            this$0 = activity;
        }

        public PrivateContentActivity getActivity() {
            return this$0;
        }
    }

    /** The same callback as SelectVideoActivity sees it when locking files. */
    public abstract static class LockCallback extends ContentCallback {
        public LockCallback(PrivateContentActivity activity) {
            super(activity);
        }
    }

    /**
     * Registered by onCreate in CallbackHolder; it supplies the native ad sources for the private
     * lists, built against the owning activity.
     */
    public static class AdSourceProvider extends LockCallback {
        public AdSourceProvider(PrivateContentActivity activity) {
            super(activity);
        }

        @Override
        public ArrayList<AdSource> createAdList() {
            // The bigCard setting is passed only when enableDebug is on; otherwise an empty string
            // goes in its place. Ads use the private ad layout and a size of 48.
            return AdHelper.createNativeAdList(this$0, R.layout.ad_item_private, UserSettings.getInstance(this$0).enableDebug ? UserSettings.getInstance(this$0).bigCard : "", new NameHolder("B_N_Private"), 48,
                    new AdIdList("YOUR_AD_UNIT_ID_1", "YOUR_AD_UNIT_ID_2", "YOUR_AD_UNIT_ID_3"), new LabelHolder("facebook_id"), null,
                    new AdIdList("YOUR_AD_UNIT_ID_4", "YOUR_AD_UNIT_ID_5", "YOUR_AD_UNIT_ID_6"), new UrlHolder("mytarget"),
                    new AdIdList("YOUR_AD_UNIT_ID_7", "YOUR_AD_UNIT_ID_8", "YOUR_AD_UNIT_ID_9"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow follows the same edit-mode and navigation rules as the hardware
        // back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the lock call off the main thread for the record built in onActivityResult.
     */
    public class LockFileTask implements Runnable {

        public final DownloadTask task;

        public LockFileTask(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                // If locking throws, the finally block still posts the dismissal, and the
                // exception then ends the worker thread.
                AdHelper.lockMediaFile(PrivateContentActivity.this, task, true);
            } finally {
                runOnUiThread(new LockFileTask.UnlockTask());
            }
        }

        /**
         * Posted with runOnUiThread, because the progress dialog must be dismissed on the main
         * thread.
         */
        public class UnlockTask implements Runnable {
            @Override
            public void run() {
                CommonUtils.dismissProgressDialog(PrivateContentActivity.this);
            }
        }
    }
}
