/*
 * Holds app-wide user settings as public fields and persists them as one JSON string under the
 * user_info preference key. The constructor parses that string into the fields, using opt defaults
 * for missing keys. Callers change fields directly and must call saveToPreferences to persist
 * them; it rebuilds the whole JSON and writes it only when the hash differs from the last one
 * seen. getInstance keeps a single lazily built instance. parseAbc and bookMarkUser are derived
 * from newUser while they are zero, and once stored they are kept by later loads.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import common.log.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettings {
    public boolean enableDebug;
    public String bigCard = "";
    public String requestWith = "";
    public long allowRetryTime;
    public String fullAd = "";
    public String rvConfig = "";
    public int downloadFinishedNumber;
    public boolean syncToGallery = true;
    public int downloadFinishedNotSeen;
    public int showUpdateDialogNumber;
    public int notificationTips;
    public int showRateUs;
    public int rateUsDownloadNum;
    public int rateUsLateDownloadNum;
    /**
     * -1 means no language has been chosen; showNoResourceDialog then falls back to a locale
     * match.
     */
    public int language = -1;
    public String yearPrice;
    public String lifeTimePrice;
    public String fileDir = "";
    public int playWithMp3Player;
    public int askingTimes;
    public int bookMarkUser;
    /**
     * Saved as a JSON array; on load, entries that can't be read as ints become 0.
     */
    public ArrayList<Integer> finishedIdList = new ArrayList<>();
    public String pinCode = "";
    public String emailAddress = "";
    public boolean isAlreadyShowShareToFriend;
    public boolean isShowShareToFriend;
    public long firstShowRateUsTime;
    public String jsPromoteConfig;
    public int todayDownloadNums;
    public long addDownloadNums;
    public static UserSettings instance;
    public boolean appInfoException;
    public boolean useTwLib = true;
    public int exitCompet;
    public String mainPromoteConfig;
    public String wallpaperPromoteConfig;
    public boolean clickPrivate;
    public boolean haveShowGuide;
    public String testSplash = "";
    public String testQuitAdValue = "";
    public boolean newUser = true;
    public int versionNewUser;
    public boolean haveSeenWallpaper;
    public boolean enablePremium;
    public int appOpenTimes;
    public int premiumUserType;
    public boolean useMobileData;
    public int lastDownloadQuality;
    public boolean haveBackFromFinished;
    public boolean haveBackFromReview;
    public boolean haveAddTedTw;
    public boolean haveShowStatusHelp;
    public boolean useBookmark;
    public boolean usePrivate;
    /**
     * Defaults to the time this object is built, both here and when the stored JSON lacks the key.
     */
    public long todayDownloadTime = System.currentTimeMillis();
    public long firstOpenAppTime;
    /**
     * SplashAdManager.shouldRequestSplashAd compares against this to space out splash ads.
     */
    public long lastShowFullAdTime;
    public boolean enableSpecialAd;
    public boolean newTwitterUser = true;
    public String yearFirstPrice;
    public int theme;
    /**
     * Hash of the last JSON loaded or written. It is static, so all instances share it and it
     * outlives any one of them.
     */
    public static int userInfoHash;
    public List<String> hostsList = new ArrayList<>();
    public boolean newInstagramUser = true;
    public boolean haveShowInsDialog;
    public boolean haveShowFbDialog;
    public int parseAbc;

    /**
     * Builds a fresh JSONObject on every call. org.json leaves out a null string field such as
     * yearPrice, so it reads back as an empty string. Any exception is printed and nothing is
     * written.
     */
    public void saveToPreferences(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enable_debug", enableDebug);
            jsonObject.put("big_card", bigCard);
            jsonObject.put("full", fullAd);
            jsonObject.put("rv", rvConfig);
            jsonObject.put("test_splash", testSplash);
            jsonObject.put("test_quit_ad_value", testQuitAdValue);
            jsonObject.put("last_show_full_ad_time", lastShowFullAdTime);
            jsonObject.put("download_finished_number", downloadFinishedNumber);
            jsonObject.put("sync_to_gallery", syncToGallery);
            jsonObject.put("download_finished_not_seen", downloadFinishedNotSeen);
            jsonObject.put("notification_tips", notificationTips);
            jsonObject.put("show_rate_us", showRateUs);
            jsonObject.put("rate_us_download_num", rateUsDownloadNum);
            jsonObject.put("language", language);
            jsonObject.put("first_open_app_time", firstOpenAppTime);
            jsonObject.put("use_mobile_data", useMobileData);
            jsonObject.put("new_user", newUser);
            jsonObject.put("version_new_user", versionNewUser);
            jsonObject.put("new_twitter_user", newTwitterUser);
            jsonObject.put("new_instagram_user", newInstagramUser);
            jsonObject.put("file_dir", fileDir);
            jsonObject.put("use_bookmark", useBookmark);
            jsonObject.put("play_with_mp3player", playWithMp3Player);
            jsonObject.put("show_update_dialog_number", showUpdateDialogNumber);
            jsonObject.put("asking_times", askingTimes);
            jsonObject.put("request_with", requestWith);
            // A side effect of saving: a still-unset bookMarkUser becomes 1 for a new user and 2
            // otherwise, and the object keeps that value.
            if (bookMarkUser == 0) {
                bookMarkUser = newUser ? 1 : 2;
            }
            jsonObject.put("book_mark_user", bookMarkUser);
            jsonObject.put("parse_abc", parseAbc);
            jsonObject.put("enable_special_ad", enableSpecialAd);
            // Both lists are written whole, with their order and duplicates kept.
            jsonObject.put("hosts_list", new JSONArray(hostsList));
            jsonObject.put("finished_id_list", new JSONArray(finishedIdList));
            jsonObject.put("use_private", usePrivate);
            jsonObject.put("click_private", clickPrivate);
            jsonObject.put("pin_code", pinCode);
            jsonObject.put("email_address", emailAddress);
            jsonObject.put("enable_premium", enablePremium);
            jsonObject.put("app_open_times", appOpenTimes);
            jsonObject.put("premium_user_type", premiumUserType);
            jsonObject.put("year_first_price", yearFirstPrice);
            jsonObject.put("life_time_price", lifeTimePrice);
            jsonObject.put("year_price", yearPrice);
            jsonObject.put("use_tw_lib", useTwLib);
            jsonObject.put("main_promote_config", mainPromoteConfig);
            jsonObject.put("wallpaper_promote_config", wallpaperPromoteConfig);
            jsonObject.put("theme_new", getTheme());
            jsonObject.put("have_add_ted_tw", haveAddTedTw);
            jsonObject.put("have_seen_wallpaper", haveSeenWallpaper);
            jsonObject.put("last_download_quality", lastDownloadQuality);
            jsonObject.put("have_show_ins_dialog", haveShowInsDialog);
            jsonObject.put("have_show_fb_dialog", haveShowFbDialog);
            jsonObject.put("have_back_from_finished", haveBackFromFinished);
            jsonObject.put("have_back_from_review", haveBackFromReview);
            jsonObject.put("app_info_exception", appInfoException);
            jsonObject.put("exit_compet", exitCompet);
            jsonObject.put("is_already_show_share_to_friend", isAlreadyShowShareToFriend);
            jsonObject.put("is_show_share_to_friend", isShowShareToFriend);
            jsonObject.put("first_show_rate_us_time", firstShowRateUsTime);
            jsonObject.put("have_show_status_help", haveShowStatusHelp);
            jsonObject.put("rate_us_late_download_num", rateUsLateDownloadNum);
            jsonObject.put("js_promote_config", jsPromoteConfig);
            jsonObject.put("today_download_time", todayDownloadTime);
            jsonObject.put("today_download_nums", todayDownloadNums);
            jsonObject.put("add_download_nums", addDownloadNums);
            jsonObject.put("have_show_guide", haveShowGuide);
            jsonObject.put("allow_retry_time", allowRetryTime);

            String jsonString = jsonObject.toString();

            // only write when the serialized settings changed
            int newHashCode = jsonString.hashCode();
            // Writes when the hashes differ or when either one is 0, which counts as unknown. For
            // example, loading a string with hash H and saving unchanged fields produces H again
            // and skips the write. apply() commits in the background.
            if (userInfoHash == 0 || newHashCode == 0 || userInfoHash != newHashCode) {
                userInfoHash = newHashCode;
                FormatUtils.getPreferences(context).edit().putString("user_info", jsonString).apply();
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * The opt defaults for missing keys differ from the field initializers in two places.
     * enable_special_ad defaults to true and test_quit_ad_value to "0", while an object with no
     * stored string keeps false and an empty string.
     */
    public UserSettings(Context context) {
        String userInfoString = FormatUtils.getPreferences(context).getString("user_info", "");
        // Seeding the hash from the stored text lets the first save skip the write if nothing
        // changed.
        userInfoHash = userInfoString.hashCode();
        if (!TextUtils.isEmpty(userInfoString)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(userInfoString);
                enableDebug = jsonObject.optBoolean("enable_debug");
                bigCard = jsonObject.optString("big_card");
                fullAd = jsonObject.optString("full");
                rvConfig = jsonObject.optString("rv");
                testSplash = jsonObject.optString("test_splash", "");
                testQuitAdValue = jsonObject.optString("test_quit_ad_value", "0");
                lastShowFullAdTime = jsonObject.optLong("last_show_full_ad_time", 0);
                downloadFinishedNumber = jsonObject.optInt("download_finished_number", 0);
                syncToGallery = jsonObject.optBoolean("sync_to_gallery", true);
                downloadFinishedNotSeen = jsonObject.optInt("download_finished_not_seen", 0);
                notificationTips = jsonObject.optInt("notification_tips", 0);
                showRateUs = jsonObject.optInt("show_rate_us", 0);
                rateUsDownloadNum = jsonObject.optInt("rate_us_download_num", 0);
                language = jsonObject.optInt("language", -1);
                firstOpenAppTime = jsonObject.optLong("first_open_app_time", 0);
                useMobileData = jsonObject.optBoolean("use_mobile_data", false);
                newUser = jsonObject.optBoolean("new_user", true);
                versionNewUser = jsonObject.optInt("version_new_user", 0);
                newTwitterUser = jsonObject.optBoolean("new_twitter_user", true);
                newInstagramUser = jsonObject.optBoolean("new_instagram_user", true);
                fileDir = jsonObject.optString("file_dir");
                useBookmark = jsonObject.optBoolean("use_bookmark", false);

                playWithMp3Player = jsonObject.optInt("play_with_mp3player", 0);
                showUpdateDialogNumber = jsonObject.optInt("show_update_dialog_number", 0);
                askingTimes = jsonObject.optInt("asking_times", 0);
                requestWith = jsonObject.optString("request_with");
                bookMarkUser = jsonObject.optInt("book_mark_user", 0);
                parseAbc = jsonObject.optInt("parse_abc", 0);
                enableSpecialAd = jsonObject.optBoolean("enable_special_ad", true);
                JSONArray hostListArray = jsonObject.optJSONArray("hosts_list");
                if (hostListArray != null) {
                    for (int i = 0; i < hostListArray.length(); i++) {
                        hostsList.add(hostListArray.optString(i));
                    }
                }
                JSONArray ids = jsonObject.optJSONArray("finished_id_list");
                if (ids != null) {
                    for (int i = 0; i < ids.length(); i++) {
                        finishedIdList.add(ids.optInt(i));
                    }
                }
                usePrivate = jsonObject.optBoolean("use_private", false);
                clickPrivate = jsonObject.optBoolean("click_private", false);
                pinCode = jsonObject.optString("pin_code");
                emailAddress = jsonObject.optString("email_address");
                // assign the group once, by whether the user is new
                if (parseAbc == 0) {
                    parseAbc = newUser ? 1 : 2;
                    saveToPreferences(context);
                }
                enablePremium = jsonObject.optBoolean("enable_premium", false);
                appOpenTimes = jsonObject.optInt("app_open_times",0);
                premiumUserType = jsonObject.optInt("premium_user_type", 0);
                yearFirstPrice = jsonObject.optString("year_first_price");
                lifeTimePrice = jsonObject.optString("life_time_price");
                yearPrice = jsonObject.optString("year_price");
                useTwLib = jsonObject.optBoolean("use_tw_lib", true);
                mainPromoteConfig = jsonObject.optString("main_promote_config");
                wallpaperPromoteConfig = jsonObject.optString("wallpaper_promote_config");
                // Goes through setTheme, which logs the value.
                setTheme(jsonObject.optInt("theme_new", 0));
                haveAddTedTw = jsonObject.optBoolean("have_add_ted_tw",false);
                haveSeenWallpaper = jsonObject.optBoolean("have_seen_wallpaper", false);
                lastDownloadQuality = jsonObject.optInt("last_download_quality", 0);
                haveShowInsDialog = jsonObject.optBoolean("have_show_ins_dialog", false);
                haveShowFbDialog = jsonObject.optBoolean("have_show_fb_dialog", false);
                haveBackFromFinished = jsonObject.optBoolean("have_back_from_finished", false);
                haveBackFromReview = jsonObject.optBoolean("have_back_from_review", false);
                appInfoException = jsonObject.optBoolean("app_info_exception", false);
                exitCompet = jsonObject.optInt("exit_compet", 0);
                isAlreadyShowShareToFriend = jsonObject.optBoolean("is_already_show_share_to_friend", false);
                isShowShareToFriend = jsonObject.optBoolean("is_show_share_to_friend", false);
                firstShowRateUsTime = jsonObject.optLong("first_show_rate_us_time", 0);
                haveShowStatusHelp = jsonObject.optBoolean("have_show_status_help", false);
                rateUsLateDownloadNum = jsonObject.optInt("rate_us_late_download_num", 0);
                jsPromoteConfig = jsonObject.optString("js_promote_config", "");
                todayDownloadTime = jsonObject.optLong("today_download_time", System.currentTimeMillis());
                todayDownloadNums = jsonObject.optInt("today_download_nums", 0);
                addDownloadNums = jsonObject.optLong("add_download_nums", 0);
                haveShowGuide = jsonObject.optBoolean("have_show_guide", false);
                allowRetryTime = jsonObject.optLong("allow_retry_time", 0);

            } catch (JSONException jsonException) {
                // Only prints the error. Fields read before the failure keep their parsed values,
                // the rest keep their initializers, and nothing is saved.
                jsonException.printStackTrace();
            }
        } else {
            // With no stored settings, newUser still has its initial true. So parseAbc becomes 1,
            // the save also sets bookMarkUser to 1, and the stored string is created.
            if (parseAbc == 0) {
                parseAbc = newUser ? 1 : 2;
                saveToPreferences(context);
            }
        }
    }

    /**
     * Builds the instance once, from the application context of the first caller; later contexts
     * are ignored. No lock guards the null check.
     */
    public static UserSettings getInstance(Context context) {
        if (instance == null) {
            instance = new UserSettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The value is persisted under the theme_new key.
     */
    public void setTheme(int theme) {
        DebugLog.log("setthemes" + theme);
        this.theme = theme;
    }

    public int getTheme() {
        DebugLog.log("getTheme" + theme);
        return theme;
    }
}
