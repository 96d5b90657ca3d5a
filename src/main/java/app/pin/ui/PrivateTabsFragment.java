/*
 * Shows a private video list and a private files list as two pages of a ViewPager, keeps the tab
 * labels and indicators in step with the current page, and preloads native and interstitial ads
 * when created. Header taps and page swipes both go through selectTab, which styles the headers,
 * records the static selectedTab and asks the visible child to load its ad. onStop and onResume
 * together ask for the PIN again when the screen was left without a pending pick. EventBus
 * registration lasts from onCreate to onDestroy, and a priority 6 event refreshes the selected
 * tab's ad.
 */
package app.pin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.AppLogger;

import app.ads.util.AdHelper;

import lib.promo.ad.model.AdRequestList;

import app.util.FragmentTabAdapter;

import app.model.PriorityHolder;

import app.ui.CallbackHolder;
import app.ui.RemoteConfig2;
import app.ui.UserSettings;

import ads.AdLoader;
import ads.AdIdList;
import ads.ContentLoader;
import ads.CodeHolder;
import ads.KeyHolder;
import ads.NativeAdManager;
import ads.PinCodeAdController;
import ads.NameHolder;

import com.bridania.pincode.activity.PinCodeActivity;
import com.bridania.widgit.activity.CommonAdActivity;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class PrivateTabsFragment extends BaseSafeFragment implements View.OnClickListener {
    /**
     * Static, so the value outlives any one instance; 0 is the video page and 1 the files page,
     * matching the order of the pager's fragment list.
     */
    public static int selectedTab;
    public View imageIndicator;
    public PrivateFilesFragment imageFragment;
    public TextView imageTabText;
    public View videoIndicator;
    public PrivateVideoListFragment videoFragment;
    public TextView videoTabText;
    /**
     * Set in onStop and read in onResume to decide whether the PIN screen must be shown again.
     */
    public boolean pinPending;
    public ViewPager viewPager;

    /**
     * Only page selection matters; by the time onPageSelected fires, the pager's current item
     * already equals the index, so selectTab takes its styling branch.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        public PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            selectTab(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    public static PrivateTabsFragment newInstance(int index) {

        Bundle args = new Bundle();
        args.putInt("index", index);
        PrivateTabsFragment fragment = new PrivateTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without it onEventMainThread never receives events.
        EventBus.getDefault().register(this);
        NativeAdManager nativeAdManager = NativeAdManager.getInstance();
        Activity activity = CommonAdActivity.startCommonAdActivity(getActivity());
        // Locks the shared singleton so the check and the assignment of adLoader happen as one
        // step, and at most one native loader is built while none exists, and only for users whose
        // premiumUserType is 0.
        synchronized (nativeAdManager) {
            if (nativeAdManager.adLoader == null && UserSettings.getInstance(activity).premiumUserType == 0) {
                AdRequestList sources = new AdRequestList(nativeAdManager.new NativeAdListener());
                CallbackHolder.Callback callback = CallbackHolder.callback;
                if (callback != null) {
                    // The global callback is cast to AdSourceProvider, so a callback of any other
                    // type throws ClassCastException here.
                    sources.addAll(((PrivateContentActivity.AdSourceProvider) callback).createAdList());
                }
                nativeAdManager.adLoader = new AdLoader(activity, sources, false);
                System.currentTimeMillis();
            }
        }
        PinCodeAdController adController = PinCodeAdController.getInstance();
        FragmentActivity fragmentActivity = getActivity();
        Objects.requireNonNull(adController);
        String configKey = RemoteConfig2.adConfigKey;
        // Falls back to 120000 ms, two minutes, when there is no activity.
        int interval = fragmentActivity != null ? AdHelper.getConfigInt(fragmentActivity, AppLogger.resolve(""), 120000) : 120000;
        // A custom ad id shortens the minimum time between loads
        int minInterval = UserSettings.getInstance(fragmentActivity).enableDebug && !TextUtils.isEmpty(UserSettings.getInstance(fragmentActivity).fullAd) ? 5000 : interval;
        // Example: a full ad shown 90000 ms ago with a 120000 ms interval fails the test below and
        // skips the preload; with the 5000 ms debug interval it passes.
        long elapsed = System.currentTimeMillis() - UserSettings.getInstance(fragmentActivity).lastShowFullAdTime;
        if (elapsed > minInterval) {
            ContentLoader loader = adController.interstitialHolder.interstitial;
            // Builds an interstitial loader only when none is stored yet and the user is not
            // premium.
            if (loader == null && !(loader != null && loader.isLoaded()) && UserSettings.getInstance(fragmentActivity).premiumUserType == 0) {
                AdRequestList sources = new AdRequestList(adController.new PinCodeAdListener(fragmentActivity));
                CallbackHolder.Callback callback = CallbackHolder.callback;
                if (callback != null) {
                    PrivateContentActivity.AdSourceProvider adCallback = (PrivateContentActivity.AdSourceProvider) callback;
                    PrivateContentActivity contentActivity = adCallback.getActivity();
                    // In debug mode the custom fullAd id is passed; otherwise an empty id is
                    // given.
                    sources.addAll(AdHelper.createInterstitialAdList(contentActivity, UserSettings.getInstance(contentActivity).enableDebug ? UserSettings.getInstance(adCallback.getActivity()).fullAd : "", new NameHolder("I_Private"),
                            new AdIdList("", "", ""),
                            new CodeHolder("facebook_id"),
                            new AdIdList("", "", ""),
                            new KeyHolder("mytarget"),
                            new AdIdList("", "", "")));
                }
                // Stored on the singleton, so later creations of this fragment skip the preload
                // while this loader exists.
                adController.interstitialHolder.interstitial = new ContentLoader(fragmentActivity, sources, false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_list, null);
        videoFragment = new PrivateVideoListFragment();
        Bundle args = new Bundle();
        args.putInt("index", 0);
        videoFragment.setArguments(args);
        imageFragment = new PrivateFilesFragment();
        Bundle imageArgs = new Bundle();
        imageArgs.putInt("index", 0);
        imageFragment.setArguments(imageArgs);
        // List order fixes page indices: video at 0, files at 1, which selectTab and
        // refreshSelectedFragment depend on.
        ArrayList<Fragment> fragments = new ArrayList();
        fragments.add(videoFragment);
        fragments.add(imageFragment);
        view.findViewById(R.id.ll_private_video).setOnClickListener(this);
        view.findViewById(R.id.ll_private_image).setOnClickListener(this);
        videoTabText = view.findViewById(R.id.tv_private_video);
        imageTabText = view.findViewById(R.id.tv_private_image);
        videoIndicator = view.findViewById(R.id.select_private_video);
        imageIndicator = view.findViewById(R.id.select_private_image);
        viewPager = view.findViewById(R.id.viewpager);
        // The child fragment manager makes the two pages belong to this fragment rather than the
        // activity.
        viewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new PageChangeListener());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Example: if the video page is waiting on a pick, selectVideoPending is true and
        // pinPending becomes false, so returning skips the PIN; otherwise pinPending is true. Both
        // children must already exist, since onCreateView creates them.
        pinPending = !(videoFragment.selectVideoPending || imageFragment.awaitingVideoPick);
    }

    public void selectTab(int index) {
        // A changed index only moves the pager; the pager then calls onPageSelected, which
        // re-enters selectTab with a matching index and runs the styling below, so one tap passes
        // through here twice.
        if (index != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(index);
            return;
        }
        // White marks the active label and tab_text_color the inactive one.
        videoTabText.setTextColor(getResources().getColor(index == 0 ? R.color.white : R.color.tab_text_color));
        imageTabText.setTextColor(getResources().getColor(index == 0 ? R.color.tab_text_color : R.color.white));
        videoIndicator.setVisibility (index == 0 ? View.VISIBLE : View.INVISIBLE);
        imageIndicator.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        selectedTab = index;
        refreshSelectedFragment();
    }

    public final void refreshSelectedFragment() {
        // The null checks cover a refresh, such as an event, arriving before onCreateView has
        // built the children.
        if (selectedTab == 0 && videoFragment != null) {
            videoFragment.loadAd();
            return;
        }
        if (selectedTab == 1 && imageFragment != null) {
            imageFragment.loadAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pops the activity's back stack, then shows a PinCodeFragment so the user must enter the
        // PIN again.
        if (pinPending && getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.popBackStack();
            PinCodeActivity.showFragment(fragmentManager, PinCodeFragment.newInstance(0), false);
        } else {
            // Clears both flags, so a later stop without a new pick counts as leaving the screen.
            videoFragment.selectVideoPending = false;
            imageFragment.awaitingVideoPick = false;
        }
    }

    @Override
    public void onClick(View view) {
        // The video header selects page 0 and the image header selects page 1.
        if (view.getId() == R.id.ll_private_video) {
            selectTab(0);
        } else if (view.getId() == R.id.ll_private_image) {
            selectTab(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PriorityHolder eventBusEvent) {
        // Events with any other priority are ignored.
        if (eventBusEvent.priority == 6) {
            refreshSelectedFragment();
        }
    }
}
