/*
 * Backs the app's settings screen. onCreate reads the injected AppPreferences and the UserSettings
 * singleton into switches and labels, and registers this activity as the click listener for every
 * row. onClick then dispatches on the view id to flip a stored flag, open a single-choice or text
 * dialog, or start another screen. The inner listener classes receive the dialog results, write
 * them back to preferences.sharedPrefs or UserSettings, and refresh the matching label. The fields
 * currentUrl, versionTapCount, adManager and policyHelper carry state between onCreate, onClick,
 * onResume and onDestroy.
 */
package downloader.videodownloader.privatebrowser.activity;

import org.greenrobot.eventbus.EventBus;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.bridania.widgit.activity.CommonAdActivity;
import com.zjsoft.baseadlib.activity.PolicyActivity;

import app.AppLogger;
import ads.DrawerAdManager;
import app.billing.flow.BillingHelper;
import app.ui.callbacks.TextInputCallback;
import app.video.browser.di.AppComponent;
import app.browser.core.model.FragmentHost;
import app.model.StubHolder;
import app.settings.AppPreferences;
import app.browser.core.base.activity.AppBaseActivity;
import app.ui.AppSingleton;
import app.ui.AppUtils;
import app.ui.CommonUtils;
import app.ui.ConsentUtils;
import app.ui.CrashReporter;
import app.ui.DialogListeners;
import app.ui.DownloadFileUtils;
import app.ui.EmptyHolder;
import app.browser.core.util.FeedbackConfig;
import app.ui.FileStorage;
import app.ui.FormatUtils;
import app.ui.RemoteConfig2;
import app.ui.SplashAdManager;
import app.ui.TaskCallback;
import app.ui.UserSettings;
import app.ui.WebViewHolder;
import app.media.extract.MediaLinkParser;
import app.reactive.ActionObservable;
import app.reactive.CompletableSubscriber;
import app.reactive.CompleteSubscriber;
import app.reactive.Observable;
import app.reactive.OnSubscribeAction;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.app.PrivateApp;
import downloader.videodownloader.privatebrowser.defaults.LocaleSettings;
import downloader.videodownloader.privatebrowser.self.activity.PrivateStorageActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateTipsActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateTwitterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Each row calls setOnClickListener(this), so one onClick switch on the view id handles every row.
 * A new row must be both registered in onCreate and given a case in onClick.
 */
public class PrivateSettingActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Each switch mirrors a stored flag. It is set once in onCreate and set again from the saved
     * value after every toggle in onClick.
     */
    public SwitchCompat wifiSwitch, adBlockSwitch, savePasswordSwitch, syncGallerySwitch;
    public TextView downloadLocationText, howToDownloadText, howToDownloadTwitterText,
            feedbackText, searchEngineText, syncGalleryText,
            languageText, privacyPolicyText, versionText, homePageText, adBlockText;
    public View downloadLocationView, downloadWifiView, adBlockView, savePasswordView,
            clearCacheView, clearHistoryView, clearCookiesView, searchEngineView,
            languageView, syncGalleryView, homePageView, twitterLineView;
    /**
     * Assigned first in onCreate. Every label set-up after it, including setSearchEngineLabel,
     * reads from it.
     */
    public AppPreferences preferences;
    public Toolbar toolbar;
    public LinearLayout adLayout;

    /**
     * Created when the policy screen is opened. It is destroyed and set back to null on the next
     * onResume, which runs when the user returns from that screen.
     */
    public WebViewHolder policyHelper;
    /**
     * Non-null only when remote config enables premium and billing is available. onDestroy and the
     * remove-ad click both check it for null first.
     */
    public BillingHelper adManager;
    /**
     * Caches the stored homepage string. It is re-read from preferences before each homepage
     * dialog, so an older value is never used to pick the checked item.
     */
    public String currentUrl;
    /**
     * Counts version-label taps while debug mode is off. It lives only as long as this activity
     * instance and starts at 0 each time. It is reset to 0 when debug is switched off from the
     * test menu.
     */
    public int versionTapCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Debug log line through the Logger library marking each creation of this screen.
        com.orhanobut.logger.Logger.d("SettingActivity onCreate");
        // Preferences must be fetched before any label is filled in, because the home page, ad
        // block, password and search engine rows all read from it.
        preferences = ((AppComponent) PrivateApp.getComponent()).preferencesProvider.get();
        // The layout must be set before the findViewById calls below; otherwise every lookup
        // returns null.
        setContentView(R.layout.toolbar_settings);

        downloadLocationView = findViewById(R.id.rl_download_location);
        downloadLocationText = findViewById(R.id.tv_download_location);
        downloadWifiView = findViewById(R.id.rl_download_wifi);
        wifiSwitch = findViewById(R.id.sc_wifi);

        homePageView = findViewById(R.id.ll_home_page);
        homePageText = findViewById(R.id.tv_home_page);

        adBlockView = findViewById(R.id.rl_ad_block);
        adBlockSwitch = findViewById(R.id.sc_ad_block);
        adBlockText = findViewById(R.id.tv_ad_block);


        savePasswordView = findViewById(R.id.rl_save_password);
        savePasswordSwitch = findViewById(R.id.tb_save_password);

        searchEngineView = findViewById(R.id.rl_search_engine);
        searchEngineText = findViewById(R.id.tv_search_engine);

        clearCacheView = findViewById(R.id.rl_clear_cache);
        clearHistoryView = findViewById(R.id.rl_clear_history);
        clearCookiesView = findViewById(R.id.rl_clear_cookies);

        languageView = findViewById(R.id.rl_language);
        languageText = findViewById(R.id.tv_language);

        syncGalleryView = findViewById(R.id.rl_sync_gallery);
        syncGallerySwitch = findViewById(R.id.sc_sync_gallery);
        syncGalleryText = findViewById(R.id.tv_sync_gallery);

        howToDownloadText = findViewById(R.id.tv_howto_download);
        howToDownloadTwitterText = findViewById(R.id.tv_howto_download_twitter);
        twitterLineView = findViewById(R.id.twitter_line);

        feedbackText = findViewById(R.id.tv_feedback);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        versionText = findViewById(R.id.tv_version);
        adLayout = findViewById(R.id.ad_layout);

        downloadLocationView.setOnClickListener(this);
        // At start the label shows FileStorage's download directory. After the path picker returns
        // OK, onActivityResult shows UserSettings.fileDir instead.
        downloadLocationText.setText(FileStorage.getDownloadDir(this));

        downloadWifiView.setOnClickListener(this);
        // The switch shows "Wi-Fi only", so it is checked when useMobileData is false. The click
        // handler keeps the same inversion.
        wifiSwitch.setChecked(!UserSettings.getInstance(this).useMobileData);

        homePageView.setOnClickListener(this);
        currentUrl = preferences.getHomePage();
        if (currentUrl.contains("about:home")) {
            homePageText.setText(getResources().getString(R.string.action_homepage));
        } else if (currentUrl.contains("about:blank")) {
            homePageText.setText(getResources().getString(R.string.action_blank));
        } else if (currentUrl.contains("about:bookmarks")) {
            homePageText.setText(getResources().getString(R.string.action_bookmarks));
        } else {
            homePageText.setText(currentUrl);
        }

        adBlockView.setOnClickListener(this);
        // Ad block sets both the switch and an on/off text label. The click handler repeats the
        // same two-branch update after writing the flag.
        if (preferences.isAdBlockEnabled()) {
            adBlockSwitch.setChecked(true);
            adBlockText.setText(getResources().getString(R.string.on));
        } else {
            adBlockSwitch.setChecked(false);
            adBlockText.setText(getResources().getString(R.string.off));
        }
        savePasswordView.setOnClickListener(this);
        savePasswordSwitch.setChecked(preferences.isPasswordsEnabled());

        clearCacheView.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);
        clearCookiesView.setOnClickListener(this);

        // prompt is false here, so a stored choice of 0 only writes "custom URL: <url>" to the
        // label instead of opening the edit dialog.
        setSearchEngineLabel(preferences.getSearchChoice(), false);
        searchEngineView.setOnClickListener(this);

        languageView.setOnClickListener(this);
        languageText.setText(LocaleSettings.getLanguageName(this));

        syncGalleryView.setOnClickListener(this);
        // Gallery sync follows the same switch-plus-text pattern as ad block, but it reads from
        // UserSettings rather than AppPreferences.
        if (UserSettings.getInstance(this).syncToGallery) {
            syncGallerySwitch.setChecked(true);
            syncGalleryText.setText(getResources().getString(R.string.on));
        } else {
            syncGallerySwitch.setChecked(false);
            syncGalleryText.setText(getResources().getString(R.string.off));
        }

        howToDownloadText.setOnClickListener(this);
        howToDownloadTwitterText.setOnClickListener(this);
        // The Twitter help entry and its divider are hidden together when the named package is
        // installed or the device runs below API 23 (M). In all other cases both are shown.
        if (FormatUtils.isAppInstalled(this, "com.downloader.privatebrowser") || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            howToDownloadTwitterText.setVisibility(View.GONE);
            twitterLineView.setVisibility(View.GONE);
        } else {
            howToDownloadTwitterText.setVisibility(View.VISIBLE);
            twitterLineView.setVisibility(View.VISIBLE);
        }

        feedbackText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);

        // Builds the version label once the view exists. The test-mode listeners call it again
        // after changing ad settings.
        updateVersionText();
        versionText.setOnClickListener(this);

        // The ad is placed into adLayout. onDestroy removes all of its child views.
        DrawerAdManager.getInstance().showAdOrFallback(CommonAdActivity.startCommonAdActivity(this), adLayout);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is non-null
        // here. The up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The remove-ad row receives its click listener only inside this branch. When premium or
        // billing is unavailable, tapping it does nothing and the remove_ad_view case in onClick
        // never runs.
        if (RemoteConfig2.isPremiumEnabled(this) && FormatUtils.isBillingAvailable(this)) {
            findViewById(R.id.remove_ad_view).setOnClickListener(this);
            // The billing helper is bound to one product id. Its results return through
            // PurchaseListener, and queryPurchases starts the first lookup.
            adManager = new BillingHelper(this, "downloader.videodownloader.privatebrowser.removeads", new PurchaseListener());
            adManager.queryPurchases();
        }

        // The splash ad is shown from this screen only when remote config does not enable the full
        // ad in the splash.
        if (!RemoteConfig2.isFullAdInSplashEnabled(this))
            SplashAdManager.getInstance().showSplashAd(this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown is wrapped so that a failure while removing ad views or ending the billing
        // connection is only printed and never propagates out of onDestroy.
        try {
            adLayout.removeAllViews();
            if (adManager != null) {
                adManager.endConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves exactly like the system back button. Every other
                // item falls through to the superclass.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_download_location:
                // The path chooser opens immediately when requestStoragePermission returns true.
                // Otherwise StoragePermissionCallback opens it later, so chooseDownloadLocation
                // has two entry points.
                if (AppUtils.requestStoragePermission(this, new StoragePermissionCallback())) {
                    chooseDownloadLocation();
                }
                break;
            case R.id.rl_download_wifi:
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "click download with wifi only");
                // The flag is flipped, saved, and then the switch is re-synced from the saved
                // value, so the switch and the setting cannot drift apart.
                UserSettings.getInstance(this).useMobileData = !UserSettings.getInstance(this).useMobileData;
                UserSettings.getInstance(this).saveToPreferences(this);
                wifiSwitch.setChecked(!UserSettings.getInstance(this).useMobileData);
                // Posts a FragmentHost event on the default bus so that subscribers elsewhere
                // learn the network setting changed.
                EventBus.getDefault().post(new FragmentHost());
                // The empty branch covers the cases where downloads may continue: mobile data
                // allowed, or Wi-Fi currently connected.
                if (UserSettings.getInstance(this).useMobileData || CommonUtils.isWifiConnected(this)) {
                } else {
                    // Wi-Fi only mode without a Wi-Fi connection
                    com.liulishuo.filedownloader.FileDownloader.getImpl().pauseAll();
                }
                break;
            case R.id.ll_home_page:
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "click home page");
                // The four-item list with bookmarks appears once the homepage is "about:bookmarks"
                // or useBookmark is set. The flag is persisted the first time, so later openings
                // keep showing the bookmarks option even after the user switches to another
                // homepage.
                if (preferences.getHomePage().equals("about:bookmarks") || UserSettings.getInstance(this).useBookmark) {
                    if (!UserSettings.getInstance(this).useBookmark) {
                        UserSettings.getInstance(this).useBookmark = true;
                        UserSettings.getInstance(this).saveToPreferences(this);
                    }
                    AlertDialog.Builder homepageBuilder = new AlertDialog.Builder(this);
                    homepageBuilder.setTitle(R.string.home);
                    currentUrl = preferences.getHomePage();
                    int checkedItem = 2;
                    switch (currentUrl) {
                        case "about:home":
                            checkedItem = 0;
                            break;
                        case "about:blank":
                            checkedItem = 1;
                            break;
                        case "about:bookmarks":
                            checkedItem = 3;
                            break;
                    }
                    homepageBuilder.setSingleChoiceItems(R.array.homepage, checkedItem, new HomepageClickListener());
                    // The OK button has no listener and only closes the dialog. The selection is
                    // already applied on item click by HomepageClickListener.
                    homepageBuilder.setPositiveButton(getResources().getString(R.string.action_ok), null);
                    MediaLinkParser.setDialogSize(this, homepageBuilder.show());
                } else {
                    // This branch runs only when the homepage is not "about:bookmarks", so no
                    // bookmarks case is needed. Any value other than home or blank checks the
                    // custom entry at index 2.
                    AlertDialog.Builder homepageBuilder = new AlertDialog.Builder(this);
                    homepageBuilder.setTitle(R.string.home);
                    currentUrl = preferences.getHomePage();
                    int checkedItem = 2;
                    switch (currentUrl) {
                        case "about:blank":
                            checkedItem = 1;
                            break;
                        case "about:home":
                            checkedItem = 0;
                            break;
                    }
                    homepageBuilder.setSingleChoiceItems(R.array.homepage_new_user, checkedItem, new HomepageClickListener());
                    homepageBuilder.setPositiveButton(getResources().getString(R.string.action_ok), null);
                    MediaLinkParser.setDialogSize(this, homepageBuilder.show());
                }
                break;
            case R.id.rl_ad_block:
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "click ad block");
                // Writes the negation of the current value under "AdBlock". It then reads the flag
                // back through isAdBlockEnabled and sets both the switch and the on/off text from
                // that result.
                preferences.sharedPrefs.edit().putBoolean("AdBlock", !preferences.isAdBlockEnabled()).apply();
                if (preferences.isAdBlockEnabled()) {
                    adBlockSwitch.setChecked(true);
                    adBlockText.setText(getResources().getString(R.string.on));
                } else {
                    adBlockSwitch.setChecked(false);
                    adBlockText.setText(getResources().getString(R.string.off));
                }
                break;
            case R.id.rl_save_password:
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "click save password");
                // Same flip pattern as ad block, under the key "passwords". The switch is then set
                // from the value read back.
                preferences.sharedPrefs.edit().putBoolean("passwords", !preferences.isPasswordsEnabled()).apply();
                savePasswordSwitch.setChecked(preferences.isPasswordsEnabled());
                break;
            case R.id.rl_clear_cache:
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "clear cache");
                // A throwaway WebView is created only to call clearCache(true). The WebView cache
                // is per application, so this clears it for every WebView. The instance is
                // destroyed right afterwards.
                WebView webView = new WebView(this);
                webView.clearCache(true);
                webView.destroy();
                AppUtils.showSnackbarRes(this, R.string.message_cache_cleared);
                break;
            case R.id.rl_clear_history:
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "clear history");
                AlertDialog.Builder historyBuilder = new AlertDialog.Builder(this);
                historyBuilder.setTitle(getResources().getString(R.string.title_clear_history))
                        .setMessage(getResources().getString(R.string.dialog_history))
                        .setPositiveButton(getResources().getString(R.string.action_yes),
                                new ClearHistoryClickListener())
                        .setNegativeButton(getResources().getString(R.string.action_no), null);
                // The dialog is created rather than shown from the builder so its window
                // background can be set first. If that fails, it is only printed and the dialog
                // still appears.
                Dialog historyDialog = historyBuilder.create();
                try {
                    historyDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_dialog_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                historyDialog.show();
                // The size is adjusted after show(); the same order is used for the cookie, search
                // engine and language dialogs.
                MediaLinkParser.setDialogSize(this, historyDialog);
                break;
            case R.id.rl_clear_cookies:
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "clear cookies");
                AlertDialog.Builder cookiesBuilder = new AlertDialog.Builder(this);
                cookiesBuilder.setTitle(getResources().getString(R.string.title_clear_cookies))
                        .setMessage(getResources().getString(R.string.dialog_cookies))
                        .setPositiveButton(getResources().getString(R.string.action_yes),
                                new ClearCookiesClickListener())
                        .setNegativeButton(getResources().getString(R.string.action_no), null);
                Dialog cookiesDialog = cookiesBuilder.create();
                try {
                    cookiesDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_dialog_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cookiesDialog.show();
                MediaLinkParser.setDialogSize(this, cookiesDialog);
                break;
            case R.id.rl_search_engine:
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "click search engine");
                AlertDialog.Builder searchEngineBuilder = new AlertDialog.Builder(this);
                // The item order defines the int stored under "search" and must match the cases in
                // setSearchEngineLabel: 0 is custom URL, 1 to 10 are the fixed engines. The
                // current choice is pre-checked.
                searchEngineBuilder.setTitle(getResources().getString(R.string.title_search_engine))
                        .setSingleChoiceItems(new CharSequence[]{getResources().getString(R.string.custom_url),
                                        "Google",
                                        "Ask",
                                        "Bing",
                                        "Yahoo",
                                        "StartPage",
                                        "StartPage (Mobile)",
                                        "DuckDuckGo (Privacy)",
                                        "DuckDuckGo Lite (Privacy)",
                                        "Baidu (Chinese)",
                                        "Yandex (Russian)"},
                                preferences.getSearchChoice(),
                                new SearchEngineClickListener())
                        .setPositiveButton(R.string.action_ok, null);
                Dialog engineDialog = searchEngineBuilder.create();
                try {
                    engineDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_dialog_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                engineDialog.show();
                MediaLinkParser.setDialogSize(this, engineDialog);
                break;
            case R.id.rl_sync_gallery:
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "click sync to gallery");
                // Same flip, save and re-sync pattern as the Wi-Fi toggle, applied to
                // syncToGallery.
                UserSettings.getInstance(this).syncToGallery = !UserSettings.getInstance(this).syncToGallery;
                UserSettings.getInstance(this).saveToPreferences(this);

                if (UserSettings.getInstance(this).syncToGallery) {
                    syncGallerySwitch.setChecked(true);
                    syncGalleryText.setText(getResources().getString(R.string.on));
                } else {
                    syncGallerySwitch.setChecked(false);
                    syncGalleryText.setText(getResources().getString(R.string.off));
                }
                break;
            case R.id.rl_language:
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "click language");
                // The stored language index is pre-checked. LanguageClickListener passes the
                // clicked index straight to LocaleSettings.setLanguage.
                int selected = UserSettings.getInstance(this).language;
                // Every step of building and showing this dialog is in one try, so any failure
                // leaves no dialog on screen and only a printed trace.
                try {
                    AlertDialog.Builder languageBuilder = new AlertDialog.Builder(this);
                    languageBuilder.setSingleChoiceItems(LocaleSettings.languageNames, selected, new LanguageClickListener());
                    Dialog languageDialog = languageBuilder.create();
                    languageDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_dialog_bg);
                    languageDialog.show();
                    MediaLinkParser.setDialogSize(this, languageDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_howto_download:
                startActivity(new Intent(this, PrivateTipsActivity.class));
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "click how to download");
                break;
            case R.id.tv_howto_download_twitter:
                startActivity(new Intent(this, PrivateTwitterActivity.class));
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "click how to download twitter");
                break;
            case R.id.tv_feedback:
                // One DialogListeners instance supplies the inner-class listeners that wire up the
                // feedback dialog. The FeedbackSender is created outside the try so the catch can
                // still use it.
                DialogListeners feedbackDialogHelper = new DialogListeners();
                FeedbackSender feedbackSender = new FeedbackSender();
                try {
                    AlertDialog.Builder feedbackBuilder = new AlertDialog.Builder(this);
                    feedbackBuilder.setTitle(getString(R.string.basis_feedback_hint_tip))
                            .setView(R.layout.basis_dialog_feedback)
                            .setPositiveButton(getString(R.string.basis_btn_submit), null)
                            .setNegativeButton(getString(android.R.string.cancel), null);
                    // show() comes before findViewById and getButton, because an AlertDialog's
                    // content view and buttons exist only once it has been created and shown.
                    AlertDialog feedbackDialog = feedbackBuilder.show();
                    final EditText e = feedbackDialog.findViewById(R.id.basis_feedback_message);
                    e.requestFocus();
                    Button submitButton = feedbackDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button cancelButton = feedbackDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    // Submit starts disabled. The text watcher receives the button, and the submit
                    // listener receives the EditText, the sender and the dialog.
                    submitButton.setEnabled(false);
                    e.addTextChangedListener(feedbackDialogHelper.new EnableOnTextWatcher(submitButton));
                    e.setOnFocusChangeListener(feedbackDialogHelper.new SoftInputFocusListener(feedbackDialog));
                    feedbackDialog.setOnDismissListener(feedbackDialogHelper.new HideKeyboardOnDismiss(e));
                    // Setting the button's own click listener replaces AlertDialog's automatic
                    // dismiss. Closing the dialog is left to SubmitClickListener.
                    submitButton.setOnClickListener(feedbackDialogHelper.new SubmitClickListener(feedbackSender, e, feedbackDialog));
                    cancelButton.setOnClickListener(feedbackDialogHelper.new DismissOnClickListener(feedbackDialog));
                    if (feedbackDialog.getWindow() != null) {
                        feedbackDialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    feedbackSender.onInput("");
                }
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "click feedback");
                break;
            case R.id.tv_privacy_policy:
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "click privacy policy");
                // The helper's web view is started here and torn down in onResume once the user
                // comes back from PolicyActivity.
                policyHelper = new WebViewHolder();
                policyHelper.startWebView(this);
                String title = getString(R.string.ad_privacy_policy);
                Intent intent = new Intent(this, PolicyActivity.class);
                // Picks one of two policy pages depending on whether getEeaStatus returns 0. The
                // language query from ConsentUtils is then appended before the URL goes into the
                // intent.
                String url = app.ads.util.AdHelper.getEeaStatus(this) == 0
                        ? "https://policy.example/eu_privacypolicy.html"
                        : "https://policy.example/privacypolicy.html";
                intent.putExtra("url", url + ConsentUtils.buildLanguageQuery(this));
                // The colour is passed as a packed ARGB int, fully opaque, in the extras
                // PolicyActivity reads along with url, email and title.
                intent.putExtra("color", 0xFF3887FF);
                intent.putExtra("email", "feedback@developer.example");
                intent.putExtra("title", title);
                startActivity(intent);
                CrashReporter.getInstance().logMessage(this, "Consent: open Policy Activity");
                break;
            case R.id.remove_ad_view:
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "click remove ad");
                if (adManager != null) {
                    adManager.launchPurchase();
                }
                break;
            case R.id.tv_version:
                analytics.DownloadFileUtils.logEvent(this, "setting activity", "click version");
                // Once debug is enabled, a tap opens the test menu. Otherwise taps are counted:
                // starting from 0, the ninth tap makes the count 9, and debug is enabled and
                // saved. The tenth tap opens the menu. The label is not rebuilt here.
                if (UserSettings.getInstance(this).enableDebug) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("");
                    // The dialog title is empty. The item strings are also handed to
                    // TestModeClickListener, which maps the clicked index back to its text.
                    String[] items = new String[]{"关闭测试模式", "卡片", "全屏", "banner", "清除付费状态"};
                    DialogInterface.OnClickListener listener = new TestModeClickListener(items);
                    builder.setItems(items, listener);
                    builder.show();
                } else {
                    versionTapCount++;
                    if (versionTapCount >= 9) {
                        UserSettings.getInstance(this).enableDebug = true;
                        UserSettings.getInstance(this).saveToPreferences(this);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when returning from the policy screen. It destroys the web view started on the
        // privacy-policy click and clears the field, so it is torn down only once.
        if (policyHelper != null) {
            policyHelper.destroyWebView();
            policyHelper = null;
        }
    }

    /**
     * With more than one storage path, the storage chooser receives all of them under "allPath".
     * Otherwise the single-path picker opens. Both use request code 108, which onActivityResult
     * checks.
     */
    public void chooseDownloadLocation() {
        analytics.DownloadFileUtils.logEvent(this, "setting activity", "click download location");
        ArrayList<String> paths = CommonUtils.getStoragePaths(this);
        if (paths.size() > 1) {
            Intent intent = new Intent(this, PrivateStorageActivity.class);
            analytics.DownloadFileUtils.logEvent(this, "setting activity", "has sd card");
            intent.putStringArrayListExtra("allPath", paths);
            startActivityForResult(intent, 108);
        } else {
            Intent intent = new Intent(this, PrivateSelectPathActivity.class);
            analytics.DownloadFileUtils.logEvent(this, "setting activity", "no sd card");
            startActivityForResult(intent, 108);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 108 refreshes the label, and it reads
        // UserSettings.fileDir. The picker screens must therefore have stored the new path there
        // before returning.
        if (requestCode == 108 && resultCode == RESULT_OK) {
            downloadLocationText.setText(UserSettings.getInstance(this).fileDir);
        }
    }

    /**
     * type is the stored "search" index. prompt is true only from a dialog click, where index 0
     * opens the custom URL editor, and CustomSearchUrlListener then sets the label. Values outside
     * 0 to 10 leave the label unchanged. Labels 7 to 10 omit the dialog's parenthetical suffixes.
     */
    public void setSearchEngineLabel(int type, boolean prompt) {
        switch (type) {
            case 0:
                if (prompt) {
                    String url = preferences.getSearchUrl();
                    MediaLinkParser.showEditTextDialog(this, R.string.custom_url, R.string.custom_url, url, R.string.action_ok, new CustomSearchUrlListener());
                } else {
                    searchEngineText.setText(getString(R.string.custom_url) + ": " + preferences.getSearchUrl());
                }
                break;
            case 1:
                searchEngineText.setText("Google");
                break;
            case 2:
                searchEngineText.setText("Ask");
                break;
            case 3:
                searchEngineText.setText("Bing");
                break;
            case 4:
                searchEngineText.setText("Yahoo");
                break;
            case 5:
                searchEngineText.setText("StartPage");
                break;
            case 6:
                searchEngineText.setText("StartPage (Mobile)");
                break;
            case 7:
                searchEngineText.setText("DuckDuckGo");
                break;
            case 8:
                searchEngineText.setText("DuckDuckGo Lite");
                break;
            case 9:
                searchEngineText.setText("Baidu");
                break;
            case 10:
                searchEngineText.setText("Yandex");
                break;
        }
    }

    /**
     * The null guard matters because the test listeners also call this. The text is the file tag
     * followed by a space, plus the ad config strings only while debug is on and only for the
     * non-empty ones. With debug off it is just "<tag> ".
     */
    public void updateVersionText() {
        if (versionText == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(DownloadFileUtils.getFileTag(this, "1.1.5"));
        builder.append(" ");
        if (UserSettings.getInstance(this).enableDebug) {
            if (!TextUtils.isEmpty(UserSettings.getInstance(this).bigCard)) {
                builder.append("卡片 ").append(UserSettings.getInstance(this).bigCard).append(" ");
            }
            if (!TextUtils.isEmpty(UserSettings.getInstance(this).fullAd)) {
                builder.append("全屏 ").append(UserSettings.getInstance(this).fullAd);
            }
            if (!TextUtils.isEmpty(UserSettings.getInstance(this).rvConfig)) {
                builder.append("激励视频 ").append(UserSettings.getInstance(this).rvConfig);
            }
        }
        versionText.setText(builder.toString());
    }

    /**
     * Builds a feedback email from device details plus the user's text and attaches the crash-dir
     * log if present. It tries the send intent with a package target and, on
     * ActivityNotFoundException, retries once with an intent that has no package target.
     */
    public class FeedbackSender implements DialogListeners.InputCallback {
        @Override
        public void onInput(String err) {
            Context context = PrivateSettingActivity.this;
            String emailAddress = FeedbackConfig.address;
            ArrayList<Uri> list = new ArrayList<>();
            String path = FileStorage.getCrashDir(context);
            // The log file is attached only if it exists. It is shared as a content URI built by
            // FormatUtils with the app's package as authority, so the list may be empty.
            File accountLogFile = new File(path + AppLogger.decode(""));
            if (accountLogFile.exists()) {
                Uri skuLogUri = FormatUtils.getContentUri(context, accountLogFile, "downloader.videodownloader.privatebrowser");
                list.add(skuLogUri);
            }
            // The body starts with two blank lines and the mail text. Then come tag, model, OS
            // release, screen size, language and country, short time zone name and package name,
            // each preceded by AppLogger.decode pieces. The user's text err follows after two more
            // newlines.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("\n\n");
            stringBuffer.append(context.getString(R.string.feedback_mail_text));
            stringBuffer.append(AppLogger.decode("")
                    + DownloadFileUtils.getFileTag(context, "downloader.videodownloader.privatebrowser"));

            stringBuffer.append(AppLogger.decode("") + Build.MODEL);
            stringBuffer.append(AppLogger.decode("") + Build.VERSION.RELEASE);
            stringBuffer.append(AppLogger.decode(""));
            // Screen size is written as width "x" height in pixels, for example "1080x2340".
            stringBuffer.append(context.getResources().getDisplayMetrics().widthPixels
                    + "x" + context.getResources().getDisplayMetrics().heightPixels);
            stringBuffer.append(AppLogger.decode(""));
            Configuration cfg = context.getResources().getConfiguration();
            Locale lc = cfg.locale;
            stringBuffer.append(lc.getLanguage() + AppLogger.decode("") + lc.getCountry());
            stringBuffer.append(AppLogger.decode(""));
            stringBuffer.append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            stringBuffer.append(AppLogger.decode(""));
            // The package name is rewritten through two chained replace calls before being
            // appended to the body.
            String packageName = "downloader.videodownloader.privatebrowser";
            packageName = packageName.replace(AppLogger.decode(""), AppLogger.decode(""))
                    .replace(AppLogger.decode(""),
                            AppLogger.decode(""));
            stringBuffer.append(packageName);
            stringBuffer.append(AppLogger.decode(""));
            stringBuffer.append("\n\n");
            stringBuffer.append(err);

            try {
                Intent intent = new Intent(AppLogger.decode(""));
                intent.setType(AppLogger.decode(""));
                intent.putExtra(AppLogger.decode(""), new String[]{emailAddress});
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(
                        R.string.feedback));
                intent.putExtra(Intent.EXTRA_TEXT, stringBuffer.toString());
                intent.putParcelableArrayListExtra(AppLogger.decode(""), list);

                // Both installed-app checks catch Exception and Error. A failed check leaves its
                // flag false, which is treated as not installed.
                boolean isGoogleAdTnR = false;
                try {
                    isGoogleAdTnR = FormatUtils.isAppInstalled(context, AppSingleton.getInstance().prefKeyFirst);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error r) {
                    r.printStackTrace();
                }
                // If the first preference key's app is installed, the intent targets one package.
                // Otherwise the second key is checked, and if neither is found the intent has no
                // package and any handler may take it.
                if (isGoogleAdTnR) {
                    intent.setPackage(AppLogger.decode(""));
                } else {
                    boolean usingSecond = false;
                    try {
                        usingSecond = FormatUtils.isAppInstalled(context, AppSingleton.getInstance().prefKeySecond);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error r) {
                        r.printStackTrace();
                    }
                    if (usingSecond) {
                        intent.setPackage(AppLogger.decode(""));
                    }
                }

                context.startActivity(intent);
            } catch (ActivityNotFoundException r) {
                CrashReporter.getInstance().logError(context, r);
                r.printStackTrace();

                try {
                    r.printStackTrace();
                    Intent intent = new Intent(AppLogger.decode(""));
                    intent.setType(AppLogger.decode(""));
                    intent.putExtra(AppLogger.decode(""), new String[]{emailAddress});
                    intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(
                            R.string.feedback));
                    intent.putExtra(Intent.EXTRA_TEXT, stringBuffer.toString());
                    intent.putParcelableArrayListExtra(AppLogger.decode(""), list);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException r1) {
                    CrashReporter.getInstance().logError(context, r);
                    r1.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs ClearHistoryCallback on the IO scheduler and delivers the result on the main scheduler.
     * On completion it shows a snackbar and posts EmptyHolder on the default bus.
     */
    public class ClearHistoryClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ClearHistoryCallback callback = new ClearHistoryCallback();
            Observable observable = new ActionObservable(callback);
            // Both schedulers must be assigned before subscribe, since subscribe starts the work.
            observable.callbackScheduler = MediaLinkParser.getMainScheduler();
            observable.workScheduler = MediaLinkParser.getIoScheduler();
            observable.subscribe(new HistoryClearedCallback());
        }

        public class HistoryClearedCallback extends CompletableSubscriber {
            @Override
            public void onComplete() {
                AppUtils.showSnackbarRes(PrivateSettingActivity.this, R.string.message_clear_history);
                EventBus.getDefault().post(new EmptyHolder());
            }
        }
    }

    /**
     * Does the history wipe through AppUtils.clearWebViewData inside the observable, then signals
     * completion to the subscriber.
     */
    public class ClearHistoryCallback implements OnSubscribeAction {
        @Override
        public void call(CompleteSubscriber subscriber) {
            AppUtils.clearWebViewData(PrivateSettingActivity.this);
            subscriber.onComplete();
            subscriber.onError(new RuntimeException("Activity was null in clearHistory"));
        }
    }

    /**
     * Same scheduling pattern as history clearing. Cookie removal runs on the IO scheduler and the
     * snackbar shows on the main one.
     */
    public class ClearCookiesClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CookieClearTask clearTask = new CookieClearTask();
            Observable observable = new ActionObservable(clearTask);
            observable.callbackScheduler = MediaLinkParser.getMainScheduler();
            observable.workScheduler = MediaLinkParser.getIoScheduler();
            observable.subscribe(new CookiesClearedCallback());
        }

        public class CookiesClearedCallback extends CompletableSubscriber {
            @Override
            public void onComplete() {
                AppUtils.showSnackbarRes(PrivateSettingActivity.this, R.string.message_cookies_cleared);
            }
        }
    }

    /**
     * Removes all cookies through the platform CookieManager with no callback, then signals
     * completion.
     */
    public class CookieClearTask implements OnSubscribeAction {
        @Override
        public void call(CompleteSubscriber subscriber) {
            CookieManager.getInstance().removeAllCookies(null);
            subscriber.onComplete();
            subscriber.onError(new RuntimeException("Activity was null in clearCookies"));
        }
    }

    /**
     * The clicked index is stored under "search" first. setSearchEngineLabel then runs with prompt
     * true, so choosing index 0 immediately opens the custom URL editor.
     */
    public class SearchEngineClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            preferences.sharedPrefs.edit().putInt("search", which).apply();
            setSearchEngineLabel(which, true);
        }
    }

    /**
     * Stores the entered text under "searchurl" and shows it in the label. The "search" index was
     * already set to 0 when the custom entry was chosen.
     */
    public class CustomSearchUrlListener implements TextInputCallback {
        @Override
        public void onTextEntered(String text) {
            preferences.sharedPrefs.edit().putString("searchurl", text).apply();
            searchEngineText.setText(getString(R.string.custom_url) + ": " + text);
        }
    }

    /**
     * Handed to AppUtils.requestStoragePermission. It opens the path chooser once the permission
     * flow reports it has finished.
     */
    public class StoragePermissionCallback implements TaskCallback {
        @Override
        public void onFinished() {
            chooseDownloadLocation();
        }
    }

    /**
     * Indices 0, 1 and 3 save an about: page and update the label at once. Index 2 saves nothing
     * yet: it opens an editor pre-filled with the current homepage, or with a fixed default URL
     * when the current one starts with "about:". HomepageInputListener does the saving.
     */
    public class HomepageClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            switch (whichButton) {
                case 0:
                    preferences.setHomePage("about:home");
                    homePageText.setText(getResources().getString(R.string.action_homepage));
                    break;
                case 1:
                    preferences.setHomePage("about:blank");
                    homePageText.setText(getResources().getString(R.string.action_blank));
                    break;
                case 2:
                    currentUrl = preferences.getHomePage();
                    MediaLinkParser.showEditTextDialog(PrivateSettingActivity.this, R.string.title_custom_homepage, R.string.title_custom_homepage,
                            currentUrl.startsWith("about:") ? "https://www.google.com" : currentUrl, R.string.action_ok,
                            new HomepageInputListener());
                    break;
                case 3:
                    preferences.setHomePage("about:bookmarks");
                    homePageText.setText(getResources().getString(R.string.action_bookmarks));
            }
        }
    }

    /**
     * Saves the entered text verbatim as the homepage and shows it as-is in the label.
     */
    public class HomepageInputListener implements TextInputCallback {
        @Override
        public void onTextEntered(String url) {
            preferences.setHomePage(url);
            homePageText.setText(url);
        }
    }

    /**
     * Saves the clicked language index, closes the dialog and finishes this activity. It then
     * posts StubHolder on the default bus for subscribers elsewhere.
     */
    public class LanguageClickListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            LocaleSettings.setLanguage(PrivateSettingActivity.this, which);
            dialog.dismiss();
            PrivateSettingActivity.this.finish();
            EventBus.getDefault().post(new StubHolder());
        }
    }


    /**
     * Billing results for the remove-ads product. A purchase stores premiumUserType 2 and a loaded
     * price stores lifeTimePrice, both saved at once. When the flow finishes with a non-zero type,
     * this screen closes and StubHolder is posted.
     */
    public class PurchaseListener implements BillingHelper.BillingCallback {

        @Override
        public void onPurchased() {
            UserSettings.getInstance(PrivateSettingActivity.this).premiumUserType = 2;
            UserSettings.getInstance(PrivateSettingActivity.this).saveToPreferences(PrivateSettingActivity.this);
        }

        @Override
        public void onEvent(String category, String action) {
            analytics.DownloadFileUtils.logEvent(PrivateSettingActivity.this, category, action);
        }

        @Override
        public void onPriceLoaded(String price) {
            UserSettings.getInstance(PrivateSettingActivity.this).lifeTimePrice = price;
            UserSettings.getInstance(PrivateSettingActivity.this).saveToPreferences(PrivateSettingActivity.this);
        }

        @Override
        public void onFinished() {
            try {
                // Finishing is keyed on the saved premium type, not on whether onPurchased ran in
                // this session. For example, a type of 2 saved earlier also closes the screen.
                if (UserSettings.getInstance(PrivateSettingActivity.this).premiumUserType != 0) {
                    PrivateSettingActivity.this.finish();
                    EventBus.getDefault().post(new StubHolder());
                }
            } catch (Exception e) {
                CrashReporter.getInstance().logError(PrivateSettingActivity.this, e);
                e.printStackTrace();
            }

        }
    }

    /**
     * Matches the clicked item by its text rather than its index, so the case labels must equal
     * the strings in the items array exactly. The first item turns debug off and resets the tap
     * counter. The last consumes the purchase and resets premiumUserType.
     */
    public class TestModeClickListener implements DialogInterface.OnClickListener {
        public final String[] options;

        public TestModeClickListener(String[] options) {
            this.options = options;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The index given by the dialog is used to look up the option text in the array passed
            // to the constructor.
            String option = options[which];
            switch (option) {
                case "关闭测试模式":
                    UserSettings.getInstance(PrivateSettingActivity.this).enableDebug = false;
                    UserSettings.getInstance(PrivateSettingActivity.this).saveToPreferences(PrivateSettingActivity.this);
                    versionTapCount = 0;
                    break;
                case "卡片":
                    PrivateSettingActivity.this.showCardTestDialog();
                    break;
                case "全屏":
                    PrivateSettingActivity.this.showFullscreenTestDialog();
                    break;
                case "banner":
                    PrivateSettingActivity.this.showBannerTestDialog();
                    break;
                case "清除付费状态":
                    // A separate helper with a null callback queues ConsumePurchaseTask until it
                    // is connected. premiumUserType is set to 0 and saved right away, without
                    // waiting for that task.
                    BillingHelper billingHelper = new BillingHelper(PrivateSettingActivity.this, "com.downloader.privatebrowser.removeads", null);
                    billingHelper.executeWhenConnected(billingHelper.new ConsumePurchaseTask());
                    UserSettings.getInstance(PrivateSettingActivity.this).premiumUserType = 0;
                    UserSettings.getInstance(PrivateSettingActivity.this).saveToPreferences(PrivateSettingActivity.this);
                    break;
            }
            // The dialog closes after every option, including those that open another test dialog.
            dialog.dismiss();
        }
    }

    /**
     * Saves whichever string the switch picks into bigCard and refreshes the version label, which
     * shows bigCard only when it is non-empty. It then toasts and dismisses. Cases 0 to 4 match
     * the five items of the card test dialog.
     */
    public class AdTestClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String result = "";
            switch (which) {
                case 0:
                    result = "";
                    break;
                case 1:
                    result = "";
                    break;
                case 2:
                    result = "";
                    break;
                case 3:
                    result = "";
                    break;
                case 4:
                    result = "";
                    break;
            }
            UserSettings.getInstance(PrivateSettingActivity.this).bigCard = result;
            UserSettings.getInstance(PrivateSettingActivity.this).saveToPreferences(PrivateSettingActivity.this);
            updateVersionText();
            Toast.makeText(PrivateSettingActivity.this, "", Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }

    /**
     * Uses the same save, refresh, toast and dismiss flow, writing into the same bigCard field as
     * AdTestClickListener. Cases 0 and 1 match the two banner test items.
     */
    public class BannerTestListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String result = "";
            switch (which) {
                case 0:
                    result = "";
                    break;
                case 1:
                    result = "";
                    break;
            }
            UserSettings.getInstance(PrivateSettingActivity.this).bigCard = result;
            UserSettings.getInstance(PrivateSettingActivity.this).saveToPreferences(PrivateSettingActivity.this);
            updateVersionText();
            Toast.makeText(PrivateSettingActivity.this, "", Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }

    /**
     * Same flow, but the result goes to fullAd, which updateVersionText shows only while debug is
     * on and the value is non-empty. Cases 0 to 3 match the four fullscreen test items.
     */
    public class FullScreenTestListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String result = "";
            switch (which) {
                case 0:
                    result = "";
                    break;
                case 1:
                    result = "";
                    break;
                case 2:
                    result = "";
                    break;
                case 3:
                    result = "";
                    break;
            }
            UserSettings.getInstance(PrivateSettingActivity.this).fullAd = result;
            UserSettings.getInstance(PrivateSettingActivity.this).saveToPreferences(PrivateSettingActivity.this);
            updateVersionText();
            Toast.makeText(PrivateSettingActivity.this, "", Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }

    /**
     * The five items map by index to AdTestClickListener cases 0 to 4. Adding an item needs a
     * matching case there.
     */
    private void showCardTestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("切换卡片测试");
        String[] items = new String[]{"所有广告", "Admob Advance", "Fan", "vk", "Self"};
        DialogInterface.OnClickListener listener = new AdTestClickListener();
        builder.setItems(items, listener);
        builder.show();
    }

    /**
     * The four items map by index to FullScreenTestListener cases 0 to 3.
     */
    private void showFullscreenTestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("切换全屏测试");
        String[] items = new String[]{"所有广告", "Admob", "Fan", "vk"};
        DialogInterface.OnClickListener listener = new FullScreenTestListener();
        builder.setItems(items, listener);
        builder.show();
    }

    /**
     * The two items map by index to BannerTestListener cases 0 and 1.
     */
    private void showBannerTestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("切换banner测试");
        String[] items = new String[]{"所有广告", "Admob Banner"};
        DialogInterface.OnClickListener listener = new BannerTestListener();
        builder.setItems(items, listener);
        builder.show();
    }
}
