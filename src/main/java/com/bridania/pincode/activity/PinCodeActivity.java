/*
 * Hosts the PIN and private-content screens in the R.id.body container, swapping fragments through
 * showFragment. onCreate picks the first fragment from an intent flag and from whether a PIN is
 * stored, and adds it without a back stack entry. onBackPressed handles Back in this order: it
 * leaves any select mode in the tabs screen, turns a PinCodeFragment in mode 1 into the tabs
 * screen, and on the last back stack entry finishes the activity. Before finishing, it may first
 * show an interstitial to users whose premium type is 0. The language setting is reapplied in both
 * onCreate and onResume.
 */
package com.bridania.pincode.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.pin.ui.BaseSafeFragment;
import app.pin.ui.PinCodeFragment;
import app.pin.ui.PrivateFilesFragment;
import app.pin.ui.PrivateTabsFragment;
import app.pin.ui.PrivateVideoListFragment;

import app.video.core.ads.AdLoadingHelper;
import app.video.core.ads.InterstitialHolder;
import ads.ContentLoader;
import ads.PinCodeAdController;

import app.ui.UserSettings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.defaults.LocaleSettings;

import java.util.ArrayList;
import java.util.Objects;

public class PinCodeActivity extends AppCompatActivity {
    /**
     * Replaces whatever fragment sits in R.id.body with the given one. With addToBackStack true,
     * Back later returns to the replaced fragment. commitAllowingStateLoss lets the call run even
     * after the activity state was saved, though the change can then be lost on restore.
     */
    public static void showFragment(FragmentManager manager, Fragment fragment, boolean addToBackStack) {
        // A null manager throws NullPointerException here.
        FragmentManager managerImpl = manager;
        Objects.requireNonNull(managerImpl);
        FragmentTransaction transaction = managerImpl.beginTransaction();
        transaction.replace(R.id.body, fragment);
        if (addToBackStack) {
            // back stack entry is named after the fragment's class
            String name = fragment.getClass().getSimpleName();
            // Throws instead of silently committing without a back stack entry when the
            // transaction forbids one.
            if (!transaction.isAddToBackStackAllowed()) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            transaction.addToBackStack(name);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.body);

        // Inside the tabs screen, Back first cancels selection in the video list, then in the file
        // list. Only one of them is left per press, and the press goes no further.
        if (fragment instanceof PrivateTabsFragment) {
            PrivateVideoListFragment videoListFragment = ((PrivateTabsFragment) fragment).videoFragment;

            if (videoListFragment.selectMode == 1) {
                videoListFragment.exitSelectMode();
                return;
            }

            PrivateFilesFragment filesFragment = ((PrivateTabsFragment) fragment).imageFragment;

            if (filesFragment.selectMode == 1) {
                filesFragment.exitSelectMode();
                return;
            }
        }
        // A PinCodeFragment in mode 1 gives way to the tabs screen: the pop drops the current
        // entry and the tabs fragment is pushed with its own back stack entry.
        if (fragment instanceof PinCodeFragment && ((PinCodeFragment) fragment).mode == 1) {
            fragmentManager.popBackStack();

            BaseSafeFragment _mainFragment = PrivateTabsFragment.newInstance(0);

            showFragment(fragmentManager, _mainFragment, true);
        } else {
            int value=0;

            value = fragmentManager.getBackStackEntryCount();

            // With exactly one entry, Back would leave the activity, so this branch decides
            // whether to show an ad first. Count 0 (only the start fragment, added without back
            // stack) and counts above 1 go to the default handling.
            if(value == 1){
                PinCodeAdController controller = PinCodeAdController.getInstance();

                int result = 0;
                BackPressFinisher backPressFinisher = new BackPressFinisher();
                Objects.requireNonNull(controller);

                // Only premium type 0 can see the ad. Any other type, a holder that is missing or
                // not ready, or an exception caught below falls through to finish().
                if (UserSettings.getInstance(PinCodeActivity.this).premiumUserType == 0) {
                    try {
                        InterstitialHolder holder = controller.interstitialHolder;
                        if (holder != null && holder.isReady())
                            result =1;

                        if (result == 1) {
                            InterstitialHolder readyHolder = controller.interstitialHolder;
                            // The callback is handed a BackPressFinisher, whose onFinish finishes
                            // this activity once the ad flow calls it.
                            PinCodeAdController.PinCodeAdCallback callback = controller.new PinCodeAdCallback(PinCodeActivity.this, backPressFinisher);
                            ContentLoader interstitial = readyHolder.interstitial;
                            if (interstitial != null && interstitial.isLoaded()) {
                                // The loading helper is created on first use and attached to this
                                // activity before the ad is shown.
                                if (readyHolder.loadingHelper == null) {
                                    readyHolder.loadingHelper = new AdLoadingHelper();
                                }
                                readyHolder.loadingHelper.attach(PinCodeActivity.this);
                                ContentLoader shownInterstitial = readyHolder.interstitial;
                                // Drops any listener set earlier on the loader before showing it
                                // with this callback.
                                shownInterstitial.listener = null;
                                shownInterstitial.show(PinCodeActivity.this, callback);
                                // Returns so finish() below is not reached; finishing is left to
                                // the finisher given to the callback.
                                return;
                            }
                            // no loaded ad: the callback finishes without showing one
                            callback.onLoadResult(false);
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                PinCodeActivity.this.finish();
            }else{
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        int language = UserSettings.getInstance(this).language;
        LocaleSettings.setLanguage(this, language);

        setContentView(R.layout.activity_app);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            getDelegate().setSupportActionBar(toolbar);
        }

        FragmentManager fragmentManager= null;
        final BaseSafeFragment fragment;

        // The start fragment is chosen in order: a true bSetEmailSuc extra opens the tabs at index
        // 0. Otherwise a non-empty stored PIN opens PinCodeFragment mode 0, and an empty or
        // missing PIN opens mode 2.
        if (getIntent() != null && getIntent().hasExtra("bSetEmailSuc") && getIntent().getBooleanExtra("bSetEmailSuc", false)) {
            fragmentManager = getSupportFragmentManager();
            fragment = PrivateTabsFragment.newInstance(0);
        } else if (!TextUtils.isEmpty(UserSettings.getInstance(this).pinCode)) {
            fragmentManager = getSupportFragmentManager();
            fragment = PinCodeFragment.newInstance(0);
        } else {
            fragmentManager = getSupportFragmentManager();
            fragment = PinCodeFragment.newInstance(2);
        }
        showFragment(fragmentManager, fragment, false);

        getWindow().setStatusBarColor(getResources().getColor(R.color.dark_theme_bg_color));


    }

    @Override
    public void onResume() {
        super.onResume();
        int language = UserSettings.getInstance(this).language;
        LocaleSettings.setLanguage(this, language);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bridges the ad controller's finish hook to this activity; it finishes whatever showAd is.
     */
    public class BackPressFinisher implements PinCodeAdController.PinCodeFinishHandler {
        @Override
        public void onFinish(boolean showAd) {
            finish();
        }
    }
}
