/*
 * Static helpers that build ordered ad-source lists, read layered configuration, and run file,
 * dialog, toast and sharing tasks. Each create*AdList method builds one AdSource per network slot,
 * tagged with level "h", "m", "r" or "n". It then reorders the list from a JSON array of short
 * codes taken from the caller, the ad configuration or a built-in default, and the apply*AdOrder
 * methods resolve each code through findMatchingAd. Configuration reads try RemoteConfigManager
 * when isRemoteConfigEnabled allows, then the "extends_data" JSON in the "ServerConfig"
 * preferences, then the caller's default. The same preferences hold per-slot ad click and view
 * records, and static fields carry toast state and show-once flags.
 */
package app.ads.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.ads.consent.ConsentStatus;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.vungle.warren.utility.ViewUtility;

import ads.AdFlagResetTask;
import ads.AdIdList;
import ads.AdIdList;
import ads.CodeHolder;
import ads.KeyHolder;
import ads.LabelHolder;
import ads.NameHolder;
import ads.TitleHolder;
import ads.UrlHolder;
import app.ads.admob.AdMobInitializer;
import app.ads.init.AudienceNetworkInitializer;
import ads.util.AppUtils;
import ad.mediation.vk.ConsentInitializer;
import analytics.DownloadFileUtils;
import analytics.DownloadManager;
import analytics.DownloadTask;
import app.AppLogger;
import app.ads.media.vast.VastAd;
import app.ads.media.vast.model.MediaFile;
import app.download.config.RemoteConfigManager;
import app.rate.NotificationPermissionChecker;
import app.ui.RemoteConfig2;
import app.ui.BuildConfig;
import app.ui.CallbackHolder;
import app.ui.CancelDismissListener;
import app.ui.CloseClickListener2;
import app.ui.CloseOnClickListener;
import app.ui.CompletionCallback;
import app.ui.ConfirmDismissListener;
import app.ui.CrashReporter;
import app.ui.DialogDismissListener;
import app.ui.DownloadEventRunnable;
import app.ui.FileStorage;
import app.ui.FormatUtils;
import app.ui.NotificationTipsClickListener;
import app.ui.SingletonHelper;
import app.ui.StoreLauncher;
import app.ui.UserSettings;
import mediation.AdParams;
import mediation.AdSource;

import downloader.videodownloader.privatebrowser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdHelper {
    /**
     * Set to true by scheduleStartupAds just before it posts AdFlagResetTask.
     */
    public static boolean adsReady;
    /**
     * Time of the latest showToast call that found an existing toast; showToast copies it into
     * lastToastShownTime at the end of every call.
     */
    public static long lastToastTime;
    public static long lastToastShownTime;
    /**
     * Text last set on the shared toast; it is only updated when an existing toast receives a
     * different message, not when the toast is first created.
     */
    public static String lastToastText;
    /**
     * The single Toast reused by every showToast call, created lazily on the application context.
     */
    public static Toast toast;
    /**
     * Set once showNotificationTips has shown its sheet and never cleared here, so the sheet
     * appears at most once per process.
     */
    public static boolean notificationTipsShown;
    public static boolean pendingFlag;
    public static boolean inshareShown;

    /**
     * Maps a Uri to a filesystem path by its authority and scheme, returning null when no rule
     * applies or a lookup finds nothing. Document Uris are resolved per provider, and the
     * "downloads" authority and generic content Uris go through the _data column. Content Uris
     * with an "external_files" segment are rebuilt under each storage volume root, and file Uris
     * return their path. A non-numeric download id makes Long.valueOf throw NumberFormatException
     * to the caller; resolveFilePath catches it.
     */
    public static String getDocumentFilePath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // External storage document ids have the form "volume:relative/path". Only the
            // "primary" volume is mapped: "primary:Movies/a.mp4" becomes the external storage
            // directory plus "/Movies/a.mp4", and any other volume falls through to null.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The downloads document id is the numeric row id, appended to the public
                // downloads table Uri before its _data column is read.
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
            } else {
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Media document ids look like "video:42". The prefix picks the Images, Video
                    // or Audio table, and the number is bound to "_id=?". Any other prefix leaves
                    // the table Uri null.
                    String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                    String str = split2[0];
                    Uri uri2 = null;
                    if ("image".equals(str)) {
                        uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(str)) {
                        uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(str)) {
                        uri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    return getDataColumn(context, uri2, "_id=?", new String[]{split2[1]});
                }
            }
        } else if ("downloads".equals(uri.getAuthority())) {
            // For the "downloads" authority, the last segment of the whole Uri string is the
            // numeric row id, so ".../downloads/17" queries row 17.
            String[] split3 = uri.toString().split("/");
            return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(split3[split3.length - 1]).longValue()), null, null);
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            try {
                // The _data lookup comes first. Both an exception and a null result drop through
                // to the path search below instead of ending the method.
                String dataColumn = getDataColumn(context, uri, null, null);
                if (dataColumn != null) {
                    return dataColumn;
                }
            } catch (Exception unused) {
            }
            // Finds the first "external_files" segment of the Uri path. The segments after it form
            // a path relative to a storage volume root: "/external_files/Download/a.mp4" gives
            // "Download/a.mp4/", since a slash follows every appended segment.
            String[] split4 = uri.getPath().split("/");
            int length = split4.length;
            int i = -1;
            int i2 = 0;
            while (true) {
                if (i2 >= length) {
                    break;
                } else if (split4[i2].equals("external_files")) {
                    i = i2;
                    break;
                } else {
                    i2++;
                }
            }
            if (i != -1) {
                StringBuilder sb = new StringBuilder();
                for (int i3 = i + 1; i3 < length; i3++) {
                    sb.append(split4[i3]);
                    sb.append('/');
                }
                String sb2 = sb.toString();
                HashSet hashSet = new HashSet();
                // Each directory returned by getExternalFilesDirs sits under "<volume
                // root>/Android/data", so cutting at that marker yields one root per mounted
                // volume. Null entries for unavailable volumes are skipped, and the HashSet drops
                // repeated roots.
                for (File file : context.getExternalFilesDirs("external")) {
                    if (file != null) {
                        int lastIndexOf = file.getAbsolutePath().lastIndexOf("/Android/data");
                        if (lastIndexOf >= 0) {
                            hashSet.add(new File(file.getAbsolutePath().substring(0, lastIndexOf)));
                        }
                    }
                }
                Iterator it = hashSet.iterator();
                // The first root under which the relative path exists wins. HashSet iteration
                // order is unspecified, so if the file exists on several volumes any one of them
                // may be returned.
                while (it.hasNext()) {
                    File file2 = new File((File) it.next(), sb2);
                    if (file2.exists()) {
                        return file2.getPath();
                    }
                }
            }
            // Reached when the path has no "external_files" segment or no volume holds the file.
            return null;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Builds the candidate list for one native placement and orders it with applyBannerAdOrder.
     * Parameter i is the layout id put into most bundles, and f is the icon size, where -1 leaves
     * it out. Build order: AdMobInitializer.bannerTestId "h",
     * AudienceNetworkInitializer.nativeTestId "h", AdMobInitializer.nativeTestId "h" only when
     * interstitialId is non-null, bannerTestId "m", ConsentInitializer.nativeBannerAdapterName
     * "n", bannerTestId "r", and AppUtils.firstClassName "n". A non-empty adOrder is applied as
     * given; otherwise the order comes from configuration or the default.
     */
    public static ArrayList<AdSource> createNativeAdList(Context context, int i, String adOrder, NameHolder nameHolder, float f, AdIdList headAdId, LabelHolder headAdLabel, AdIdList interstitialId, AdIdList midAdId, UrlHolder midAdUrl, AdIdList tailAdId) {
        ArrayList<AdSource> adList = new ArrayList<>();
        AdParams bundleBuilder = new AdParams(headAdId.placementId);
        bundleBuilder.extras.putInt("layout_id", i);
        bundleBuilder.extras.putString("adh_id", headAdId.adhId);
        bundleBuilder.extras.putString("ads_id", headAdId.adsId);
        adList.add(new AdSource(AdMobInitializer.bannerTestId, "h", bundleBuilder));
        AdParams headAdBundle = new AdParams(headAdLabel.label);
        headAdBundle.extras.putInt("layout_id", i);
        if (f != -1.0f) {
            headAdBundle.extras.putFloat("icon_size", f);
        }
        // The no-click area comes from the remote "ad_fan_no_click_area" setting for this position
        // name and is null when the setting has no entry for it.
        headAdBundle.extras.putString("no_click_area", getNoClickArea(context, nameHolder.name));
        adList.add(new AdSource(AudienceNetworkInitializer.nativeTestId, "h", headAdBundle));
        if (interstitialId != null) {
            AdParams interstitialBundle = new AdParams(interstitialId.placementId);
            interstitialBundle.extras.putString("adh_id", interstitialId.adhId);
            interstitialBundle.extras.putString("ads_id", interstitialId.adsId);
            adList.add(new AdSource(AdMobInitializer.nativeTestId, "h", interstitialBundle));
        }
        AdParams midAdBundle = new AdParams(midAdId.placementId);
        midAdBundle.extras.putInt("layout_id", i);
        midAdBundle.extras.putString("adh_id", midAdId.adhId);
        midAdBundle.extras.putString("ads_id", midAdId.adsId);
        adList.add(new AdSource(AdMobInitializer.bannerTestId, "m", midAdBundle));
        AdParams midAdUrlBundle = new AdParams(midAdUrl.url);
        midAdUrlBundle.extras.putInt("layout_id", i);
        adList.add(new AdSource(ConsentInitializer.nativeBannerAdapterName, "n", midAdUrlBundle));
        AdParams tailAdBundle = new AdParams(tailAdId.placementId);
        tailAdBundle.extras.putInt("layout_id", i);
        tailAdBundle.extras.putString("adh_id", tailAdId.adhId);
        tailAdBundle.extras.putString("ads_id", tailAdId.adsId);
        adList.add(new AdSource(AdMobInitializer.bannerTestId, "r", tailAdBundle));
        // The "s" entry carries an empty id and only the layout id; its "n" level lets the "s"
        // code select it.
        AdParams bundle = new AdParams("");
        bundle.extras.putInt("layout_id", i);
        adList.add(new AdSource(AppUtils.firstClassName, "n", bundle));
        // Without a caller order, the position name selects an array in the JSON returned by
        // getAdConfig, and a null, empty or missing name falls back to "AD_B". getAdConfig may
        // return the whole extends_data JSON when remote "ad_config" is empty, so the lookup then
        // runs against that object.
        if (TextUtils.isEmpty(adOrder)) {
            String positionKey = nameHolder.name;
            String order = null;
            String config = getAdConfig(context, null);
            // The labelled block lets a parsed configuration skip the default: "break parse" jumps
            // past the fallback. A configured array whose items were all filtered out therefore
            // still yields "[]", and applyBannerAdOrder then empties the list.
            parse:
            {
                if (!config.equals("")) {
                    try {
                        JSONObject object = new JSONObject(config);
                        if (positionKey == null || positionKey.equals("") || !object.has(positionKey)) {
                            positionKey = "AD_B";
                        }
                        if (object.has(positionKey)) {
                            JSONArray array = new JSONArray(object.getString(positionKey));
                            JSONArray filtered = new JSONArray();
                            for (int index = 0; index < array.length(); index++) {
                                try {
                                    String item = array.getString(index);
                                    // "name:percent" entries are kept with the given percentage chance
                                    if (item.contains(":")) {
                                        String[] parts = TextUtils.split(item, ":");
                                        // nextInt(100) + 1 is uniform over 1..100, so "a-n-h:30"
                                        // survives when the roll is 30 or less, about 30 times in
                                        // 100. A non-numeric or missing percent throws, is caught
                                        // below and drops only that item.
                                        if (new Random().nextInt(100) + 1 > Integer.parseInt(parts[1].trim())) {
                                            continue;
                                        }
                                        item = parts[0].trim();
                                    }
                                    filtered.put(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            order = filtered.toString();
                            break parse;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Default order when configuration gives none; "vk" is inserted only when the
                // device locale language is "ru".
                if (TextUtils.isEmpty(order)) {
                    JSONArray array = new JSONArray();
                    array.put("a-n-h");
                    array.put("f-n-h");
                    try {
                        if (context.getResources().getConfiguration().locale.getLanguage().equals("ru")) {
                            array.put("vk");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    array.put("a-n-m");
                    array.put("a-n-r");
                    array.put("f-n-r");
                    array.put("s");
                    order = array.toString();
                }
            }
            // Reorders adList in place; codes that match no entry are left out of the result.
            applyBannerAdOrder(order, adList);
            return adList;
        }
        applyBannerAdOrder(adOrder, adList);
        return adList;
    }

    /**
     * Builds the candidate list for a native cover placement and orders it with
     * applyNativeAdOrder. layoutId 0 leaves "layout_id" out of every bundle but the last. A
     * coverWidth above zero adds "cover_width" to the three AdMobInitializer.rewardedTestId
     * entries (levels "h", "m", "r"), and iconSize -1 leaves out "icon_size". The other entries
     * are AudienceNetworkInitializer.classNameTwo "h", ConsentInitializer.secondAdapterName "n"
     * and AppUtils.secondClassName "n". Order selection works as in createNativeAdList.
     */
    public static ArrayList<AdSource> createNativeCoverAdList(Context context, int layoutId, String adOrder, NameHolder nameHolder, float coverWidth, float iconSize, AdIdList headAdId, TitleHolder headAdTitle, AdIdList midAdId, UrlHolder midAdUrl, AdIdList tailAdId) {
        ArrayList<AdSource> adList = new ArrayList<>();
        AdParams headAdBundle = new AdParams(headAdId.placementId);
        if (layoutId != 0) {
            headAdBundle.extras.putInt("layout_id", layoutId);
        }
        boolean hasCoverWidth = coverWidth > 0.0F;
        if (hasCoverWidth) {
            headAdBundle.extras.putFloat("cover_width", coverWidth);
        }
        headAdBundle.extras.putString("adh_id", headAdId.adhId);
        headAdBundle.extras.putString("ads_id", headAdId.adsId);
        adList.add(new AdSource(AdMobInitializer.rewardedTestId, "h", headAdBundle));
        AdParams titleBundle = new AdParams(headAdTitle.title);
        if (layoutId != 0) {
            titleBundle.extras.putInt("layout_id", layoutId);
        }
        if (iconSize != -1.0F) {
            titleBundle.extras.putFloat("icon_size", iconSize);
        }
        titleBundle.extras.putString("no_click_area", getNoClickArea(context, nameHolder.name));
        adList.add(new AdSource(AudienceNetworkInitializer.classNameTwo, "h", titleBundle));
        AdParams midAdBundle = new AdParams(midAdId.placementId);
        if (layoutId != 0) {
            midAdBundle.extras.putInt("layout_id", layoutId);
        }
        if (hasCoverWidth) {
            midAdBundle.extras.putFloat("cover_width", coverWidth);
        }
        midAdBundle.extras.putString("adh_id", midAdId.adhId);
        midAdBundle.extras.putString("ads_id", midAdId.adsId);
        adList.add(new AdSource(AdMobInitializer.rewardedTestId, "m", midAdBundle));
        AdParams midAdUrlBundle = new AdParams(midAdUrl.url);
        if (layoutId != 0) {
            midAdUrlBundle.extras.putInt("layout_id", layoutId);
        }
        adList.add(new AdSource(ConsentInitializer.secondAdapterName, "n", midAdUrlBundle));
        AdParams tailAdBundle = new AdParams(tailAdId.placementId);
        if (layoutId != 0) {
            tailAdBundle.extras.putInt("layout_id", layoutId);
        }
        if (hasCoverWidth) {
            tailAdBundle.extras.putFloat("cover_width", coverWidth);
        }
        tailAdBundle.extras.putString("adh_id", tailAdId.adhId);
        tailAdBundle.extras.putString("ads_id", tailAdId.adsId);
        adList.add(new AdSource(AdMobInitializer.rewardedTestId, "r", tailAdBundle));
        AdParams bundle = new AdParams("");
        // This last bundle always carries layout_id, even when it is 0.
        bundle.extras.putInt("layout_id", layoutId);
        adList.add(new AdSource(AppUtils.secondClassName, "n", bundle));
        if (TextUtils.isEmpty(adOrder)) {
            String positionKey = nameHolder.name;
            String order = null;
            String config = getAdConfig(context, null);
            parse:
            {
                if (!config.equals("")) {
                    try {
                        JSONObject object = new JSONObject(config);
                        // Unlike the other builders, an unknown position name falls back to the
                        // empty key, which only matches if the configuration object has a ""
                        // member.
                        if (positionKey == null || positionKey.equals("") || !object.has(positionKey)) {
                            positionKey = "";
                        }
                        if (object.has(positionKey)) {
                            JSONArray array = new JSONArray(object.getString(positionKey));
                            JSONArray filtered = new JSONArray();
                            for (int index = 0; index < array.length(); index++) {
                                try {
                                    String item = array.getString(index);
                                    // "name:percent" entries are kept with the given percentage chance
                                    if (item.contains(":")) {
                                        String[] parts = TextUtils.split(item, ":");
                                        // Same percentage filter as the other builders: "vk:50"
                                        // keeps "vk" when the 1..100 roll is at most 50.
                                        if (new Random().nextInt(100) + 1 > Integer.parseInt(parts[1].trim())) {
                                            continue;
                                        }
                                        item = parts[0].trim();
                                    }
                                    filtered.put(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            order = filtered.toString();
                            break parse;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Default cover order, with "vk" included regardless of locale.
                if (TextUtils.isEmpty(order)) {
                    JSONArray array = new JSONArray();
                    array.put("a-n-h");
                    array.put("f-n-h");
                    try {
                        array.put("vk");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    array.put("a-n-m");
                    array.put("a-n-r");
                    array.put("f-n-r");
                    array.put("s");
                    order = array.toString();
                }
            }
            // In the native mapping, "a-n-*" codes resolve against rewardedTestId, "f-n-*" against
            // classNameTwo, "vk" against secondAdapterName and "s" against secondClassName.
            applyNativeAdOrder(order, adList);
            return adList;
        }
        applyNativeAdOrder(adOrder, adList);
        return adList;
    }

    /**
     * Builds interstitial candidates and orders them with applyInterstitialAdOrder.
     * AdMobInitializer.interstitialTestId gets entries at "h", "m" and "r",
     * AudienceNetworkInitializer.classNameOne one at "h", and
     * ConsentInitializer.interstitialAdapterName one at "n" carrying the midAdKey value. Every
     * bundle except the ConsentInitializer one carries the position name as "ad_position_key".
     */
    public static ArrayList createInterstitialAdList(Context ctx, String adOrder, NameHolder nameHolder, AdIdList headAdId, CodeHolder headAdCode, AdIdList midAdId, KeyHolder midAdKey, AdIdList tailAdId) {
        ArrayList<AdSource> adList = new ArrayList<>();
        AdParams headInterstitialIdBundle = new AdParams(headAdId.placementId);
        headInterstitialIdBundle.extras.putString("adh_id", headAdId.adhId);
        headInterstitialIdBundle.extras.putString("ads_id", headAdId.adsId);
        headInterstitialIdBundle.extras.putString("ad_position_key", nameHolder.name);
        adList.add(new AdSource(AdMobInitializer.interstitialTestId, "h", headInterstitialIdBundle));
        AdParams headInterstitialBundle = new AdParams(headAdCode.value);
        headInterstitialBundle.extras.putString("ad_position_key", nameHolder.name);
        adList.add(new AdSource(AudienceNetworkInitializer.classNameOne, "h", headInterstitialBundle));
        AdParams middleInterstitialIdBundle = new AdParams(midAdId.placementId);
        middleInterstitialIdBundle.extras.putString("adh_id", midAdId.adhId);
        middleInterstitialIdBundle.extras.putString("ads_id", midAdId.adsId);
        middleInterstitialIdBundle.extras.putString("ad_position_key", nameHolder.name);
        // The "I_review_web" placement additionally gets an "adc_id" extra on its middle entry
        // only.
        if (nameHolder.name.equals("I_review_web")) {
            middleInterstitialIdBundle.extras.putString("adc_id", "");
        }
        adList.add(new AdSource(AdMobInitializer.interstitialTestId, "m", middleInterstitialIdBundle));
        adList.add(new AdSource(ConsentInitializer.interstitialAdapterName, "n", new AdParams(midAdKey.key)));
        AdParams tailInterstitialIdBundle = new AdParams(tailAdId.placementId);
        tailInterstitialIdBundle.extras.putString("adh_id", tailAdId.adhId);
        tailInterstitialIdBundle.extras.putString("ads_id", tailAdId.adsId);
        tailInterstitialIdBundle.extras.putString("ad_position_key", nameHolder.name);
        adList.add(new AdSource(AdMobInitializer.interstitialTestId, "r", tailInterstitialIdBundle));
        if (TextUtils.isEmpty(adOrder)) {
            String positionKey = nameHolder.name;
            String order = null;
            String config = getAdConfig(ctx, null);
            parse:
            {
                if (!config.equals("")) {
                    try {
                        JSONObject object = new JSONObject(config);
                        // Position names missing from the configuration fall back to the
                        // "AD_INTERSTITIAL" array.
                        if (positionKey == null || positionKey.equals("") || !object.has(positionKey)) {
                            positionKey = "AD_INTERSTITIAL";
                        }
                        if (object.has(positionKey)) {
                            JSONArray array = new JSONArray(object.getString(positionKey));
                            JSONArray filtered = new JSONArray();
                            for (int index = 0; index < array.length(); index++) {
                                try {
                                    String item = array.getString(index);
                                    // "name:percent" entries are kept with the given percentage chance
                                    if (item.contains(":")) {
                                        String[] parts = TextUtils.split(item, ":");
                                        if (new Random().nextInt(100) + 1 > Integer.parseInt(parts[1].trim())) {
                                            continue;
                                        }
                                        item = parts[0].trim();
                                    }
                                    filtered.put(item);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            order = filtered.toString();
                            break parse;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The default interstitial order has no "vk", so the ConsentInitializer entry
                // survives only when a caller or configured order names it.
                if (TextUtils.isEmpty(order)) {
                    JSONArray array = new JSONArray();
                    array.put("a-i-h");
                    array.put("f-i-h");
                    array.put("a-i-m");
                    array.put("a-i-r");
                    array.put("f-i-r");
                    order = array.toString();
                }
            }
            applyInterstitialAdOrder(order, adList);
            return adList;
        }
        applyInterstitialAdOrder(adOrder, adList);
        return adList;
    }

    /**
     * Returns the first entry whose className matches and whose level fits: both levels empty, or
     * both non-empty and either equal or the entry's level "n", which matches any requested level.
     * For example, asking for bannerTestId at "r" in createNativeAdList's list skips the "h" and
     * "m" entries and returns the tail entry. Asking for a class at "h" whose only entry is at "n"
     * returns that entry. The result is null when nothing fits.
     */
    public static AdSource findMatchingAd(String className, String level, ArrayList<AdSource> list) {
        for (AdSource source : list) {
            if (source.className.equals(className)) {
                if (TextUtils.isEmpty(level) && TextUtils.isEmpty(source.level)) {
                    return source;
                }
                if (!TextUtils.isEmpty(level) && !TextUtils.isEmpty(source.level) && (level.equals(source.level) || "n".equals(source.level))) {
                    return source;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first media file, in the creative's listed order, whose MIME type is HLS
     * ("application/x-mpegURL") or "video/mp4"; null when none qualifies.
     */
    public static MediaFile getPlayableMediaFile(VastAd vastAd) {
        for (MediaFile mediaFile : vastAd.creative.mediaFiles) {
            boolean supported = "application/x-mpegURL".equals(mediaFile.type) || "video/mp4".equals(mediaFile.type);
            if (supported) {
                return mediaFile;
            }
        }
        return null;
    }

    /**
     * Reads a boolean in three tiers. The remote "common_config" JSON is used when remote config
     * is enabled and it contains the key; otherwise the stored extends_data JSON when it contains
     * the key; otherwise defaultValue. Malformed remote JSON is printed and the extends_data tier
     * still runs. optBoolean also accepts the strings "true" and "false".
     */
    public static boolean getConfigBoolean(Context context, String key, boolean defaultValue) {
        if (isRemoteConfigEnabled(context)) {
            try {
                String config = RemoteConfigManager.getInstance(null).getString("common_config", "");
                if (!TextUtils.isEmpty(config)) {
                    JSONObject object = new JSONObject(config);
                    if (object.has(key)) {
                        defaultValue = object.optBoolean(key, defaultValue);
                        return defaultValue;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String extendsData = getExtendsData(context);
        if (!extendsData.equals("")) {
            try {
                JSONObject object = new JSONObject(extendsData);
                if (object.has(key)) {
                    defaultValue = object.optBoolean(key, defaultValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * True only when element is a Gson JsonObject whose named member exists and is not JsonNull;
     * getJsonBoolean and getJsonObject rely on it before reading the member.
     */
    public static boolean hasMember(com.google.gson.JsonElement element, String name) {
        boolean result = false;
        if (element != null && !(element instanceof com.google.gson.JsonNull) && element instanceof com.google.gson.JsonObject) {
            com.google.gson.JsonObject object = element.getAsJsonObject();
            if (object.has(name) && object.get(name) != null) {
                com.google.gson.JsonElement member = object.get(name);
                if (!(member instanceof com.google.gson.JsonNull)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Shows a confirm dialog from the private_alert_dialog layout. An empty title hides the title
     * view, the positive view gets ConfirmDismissListener with the callback, and the negative view
     * gets CloseOnClickListener. Any exception while styling or showing is printed, and the dialog
     * then does not appear.
     */
    public static void showConfirmDialog(Context context, String title, String message, String positiveText, CompletionCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.private_alert_dialog, null);
        TextView titleView = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        TextView positiveView = view.findViewById(R.id.tv_positive);
        positiveView.setText(positiveText);
        positiveView.setOnClickListener(new ConfirmDismissListener(dialog, callback));
        ((TextView) view.findViewById(R.id.tv_negative)).setOnClickListener(new CloseOnClickListener(dialog));
        try {
            // A fully transparent ColorDrawable inset by 20 dp (converted by
            // app.ui.AppUtils.dpToPx) leaves a margin around the custom view on every side.
            dialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(0), app.ui.AppUtils.dpToPx(20.0F)));
            dialog.setView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides a downloaded file by renaming it to its name without the extension, stores the
     * extension on the task, and re-registers the task. Returns true only when the rename
     * succeeds. Null arguments and names without a usable dot return false before any rename. When
     * the CallbackHolder callback is set, it receives the file's type and path before anything is
     * renamed.
     */
    public static boolean lockMediaFile(Activity activity, DownloadTask downloadTask, boolean isConfirm) {
        if (activity != null && downloadTask != null) {
            CallbackHolder.Callback callback = CallbackHolder.callback;
            if (callback != null) {
                String type = downloadTask.getType();
                String filePath = downloadTask.getFile(activity).getAbsolutePath();
                callback.createDownloadNotification(type, filePath);
            }
            String fileName = downloadTask.getName();
            // 46 is the character '.'. For "clip.mp4", dotIndex is 4, giving extension ".mp4" and
            // base "clip". ".mp4" (dot at 0) and "clip." (nothing after the dot) are rejected.
            int dotIndex = downloadTask.getName().lastIndexOf(46);
            if (dotIndex > 0 && dotIndex + 1 < fileName.length()) {
                String fileExt = fileName.substring(dotIndex);
                String fileNameWithoutExt = fileName.substring(0, dotIndex);
                File srcFile = new File(downloadTask.directory, downloadTask.getName());
                File dstFile = new File(downloadTask.directory, fileNameWithoutExt);
                // The base name must not clash with an existing file or with a name either
                // download manager already tracks. On a clash the current millisecond time is
                // appended, so "clip" becomes "clip" followed by that number.
                if (dstFile.exists() || DownloadManager.getInstance().containsFilename(dstFile.getName())
                        || app.media.DownloadManager.getInstance().hasFile(activity, dstFile.getName())) {
                    fileNameWithoutExt = fileNameWithoutExt + System.currentTimeMillis();
                    dstFile = new File(downloadTask.directory, fileNameWithoutExt);
                }
                boolean IsLockSussess = srcFile.renameTo(dstFile);
                String status;
                if (IsLockSussess) {
                    // fileName and extension change only after a successful rename, so a failure
                    // leaves the task describing the original file.
                    downloadTask.fileName = fileNameWithoutExt;
                    downloadTask.extension = fileExt;
                    // "NORMAL" tasks are removed from app.media.DownloadManager and then added
                    // back; other types are only added.
                    if (downloadTask.getType().equals("NORMAL")) {
                        app.media.DownloadManager.getInstance().removeTask(activity, downloadTask);
                    }
                    app.media.DownloadManager.getInstance().addTask(activity, downloadTask);
                    // DownloadEventRunnable runs on the main thread 500 ms later.
                    new Handler(Looper.getMainLooper()).postDelayed(new DownloadEventRunnable(downloadTask), 500L);
                    if (UserSettings.getInstance(activity).syncToGallery) {
                        FormatUtils.scanFile(activity, srcFile.getAbsolutePath());
                    }
                    if (isConfirm) {
                        String successTips = activity.getString(R.string.lock_success) + " " + activity.getString(R.string.lock_video_success_desc);
                        app.ui.AppUtils.showSnackbarText(activity,
                                downloadTask.mediaType == 3
                                ? activity.getString(R.string.lock_success) + " " + activity.getString(R.string.lock_video_success_desc)
                                : successTips);
                    }
                    status = "success";
                } else {
                    app.ui.AppUtils.showSnackbarText(activity, activity.getString(R.string.lock_failed));
                    status = "failed";
                }
                // Logs "Lock file" with "success" or "failed"; the null-argument and bad-name
                // cases return before this and log nothing.
                DownloadFileUtils.logEvent(activity, "Lock file", status);
                return IsLockSussess;
            }
        }
        return false;
    }

    /**
     * Shows a bottom sheet prompting the user to enable notifications. It runs at most once per
     * process, only in RemoteConfig2's foreground mode, and only when
     * NotificationPermissionChecker reports notifications disabled; a check that throws counts as
     * disabled. Returns true only when the sheet was shown.
     */
    public static boolean showNotificationTips(Context context, boolean isDownloadPending) {
        if (!notificationTipsShown && RemoteConfig2.isForegroundMode(context)) {
            SingletonHelper.getInstance();
            boolean boolIsNotifEnabled = false;
            try {
                boolIsNotifEnabled = new NotificationPermissionChecker(context).isNotificationEnabled();
            } catch (Exception e) {
            }
            if (!boolIsNotifEnabled) {
                com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
                View root = LayoutInflater.from(context).inflate(R.layout.common_notification_tips, null);
                ImageView imageViewImageView = root.findViewById(R.id.notification_image);
                TextView textViewTextView = root.findViewById(R.id.notification_tips_title);
                // The pending-download variant swaps in a warning image and title and records 2 in
                // UserSettings.notificationTips; the plain variant records 1. Both values are
                // saved to preferences before the sheet is built.
                if (isDownloadPending) {
                    imageViewImageView.setImageResource(R.drawable.ic_notification_tips_warn);
                    textViewTextView.setText(context.getString(R.string.app_forcibly_stopped));
                    UserSettings.getInstance(context).notificationTips = 2;
                } else {
                    UserSettings.getInstance(context).notificationTips = 1;
                }
                UserSettings.getInstance(context).saveToPreferences(context);
                // The title turns white in dark mode.
                if (FormatUtils.isDarkMode(context)) {
                    textViewTextView.setTextColor(Color.parseColor("#FFFFFF"));
                }
                root.findViewById(R.id.notification_allow).setOnClickListener(new NotificationTipsClickListener(context, dialog));
                root.findViewById(R.id.notification_tips_close).setOnClickListener(new CloseClickListener2(context, dialog));
                dialog.setOnCancelListener(new CancelDismissListener());
                dialog.setOnDismissListener(new DialogDismissListener());
                dialog.setContentView(root);
                // setContentView must run before this line, because the parent of root is the
                // bottom sheet container it creates, which BottomSheetBehavior.from and the layout
                // params below need.
                View view = (View) root.getParent();
                BottomSheetBehavior bottomSheetBehaviorG = BottomSheetBehavior.from(view);
                // measure(0, 0) measures with unspecified size, so the peek height equals the
                // content's full natural height and the expanded state shows all of it.
                root.measure(0, 0);
                bottomSheetBehaviorG.setPeekHeight(root.getMeasuredHeight());
                bottomSheetBehaviorG.setState(BottomSheetBehavior.STATE_EXPANDED);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                layoutParams.anchorGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                view.setLayoutParams(layoutParams);
                dialog.show();
                DownloadFileUtils.logEvent(context, "notificationTips", AppLogger.getString(""));
                // Set only after show, so a false return leaves the sheet eligible for a later
                // call.
                notificationTipsShown = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Shares the package named by packageName either as its APK file or as plain text. A remote
     * setting chooses: in debug mode it defaults to "1", and an empty value also means "1";
     * otherwise it defaults to "0". Only "1" attempts the file. Any failure on that path,
     * including a missing package, falls back to shareText.
     */
    public static void shareApp(Context context, String appName, String packageName) {
        String tuningDomain = RemoteConfig2.cachedDomain;
        String CodeNames = "0";
        boolean boolEnableDebug = UserSettings.getInstance(context).enableDebug;
        if (boolEnableDebug) {
            CodeNames = getAdConfigValue(AppLogger.getString(""), "1");
            if (TextUtils.isEmpty(CodeNames)) {
                CodeNames = "1";
            }
        } else {
            String CodeNames2 = getAdConfigValue(AppLogger.getString(""), "0");
            if (!TextUtils.isEmpty(CodeNames2)) {
                CodeNames = CodeNames2;
            }
        }
        if (CodeNames.equals("1")) {
            try {
                // The copy goes into the download directory under a name built from the sanitized
                // app name and the installed versionCode (0 when the lookup fails). A file already
                // there for that version is reused rather than copied again.
                String downloadDirectory = FileStorage.getDownloadDir(context);
                String builder2 = app.ui.DownloadFileUtils.sanitizeFileName(appName) + AppLogger.getString("");
                int i_versionCode = 0;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                    i_versionCode = packageInfo.versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(builder2);
                stringBuilder2.append(i_versionCode);
                stringBuilder2.append(AppLogger.getString(""));
                File filePathFile = new File(downloadDirectory, stringBuilder2.toString());
                boolean copyStatus = false;
                if (filePathFile.exists()) {
                    copyStatus = true;
                } else {
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                    // The copy counts only when copyFile reports success and the target then
                    // exists; otherwise text is shared instead.
                    if (FileStorage.copyFile(applicationInfo.sourceDir, filePathFile.getAbsolutePath()) && filePathFile.exists()) {
                        copyStatus = true;
                    }
                }
                if (copyStatus) {
                    shareFile(context, appName, packageName, filePathFile);
                } else {
                    shareText(context, appName, packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
                shareText(context, appName, packageName);
            }
        } else {
            shareText(context, appName, packageName);
        }
    }

    /**
     * Creates and shows an AlertDialog from the builder, with a white rounded background when the
     * "is_show_corner_style_dialog" flag (default true) allows and the dialog has a window. The
     * styled path shows the dialog and then limits its width with setDialogWidth. If styling
     * throws, CrashReporter receives the exception; a dialog already showing is returned as is,
     * otherwise the plain show below runs. The dialog is returned in every case.
     */
    public static AlertDialog showStyledDialog(Context ctx, AlertDialog.Builder alertDialogBuilder) {
        AlertDialog alertDialogA = alertDialogBuilder.create();
        if (!alertDialogA.isShowing()) {
            String tuningDomain = RemoteConfig2.cachedDomain;
            if (getConfigBoolean(ctx, "is_show_corner_style_dialog", true) && alertDialogA.getWindow() != null) {
                try {
                    Window window = alertDialogA.getWindow();
                    Drawable drawable = ctx.getDrawable(R.drawable.bg_alertdialog_white);
                    // mutate gives this drawable its own state, so the tint does not spread to
                    // other users of the same resource.
                    drawable.mutate();
                    drawable.setTint(androidx.core.content.ContextCompat.getColor(ctx, R.color.white));
                    window.setBackgroundDrawable(drawable);
                    alertDialogA.show();
                    setDialogWidth(ctx, alertDialogA);
                    return alertDialogA;
                } catch (Exception e_2) {
                    CrashReporter.getInstance().report(ctx, e_2);
                    if (alertDialogA.isShowing()) {
                        return alertDialogA;
                    }
                }
            }
            alertDialogA.show();
        }
        return alertDialogA;
    }

    /**
     * Sets the dialog width to the smaller of dialog_max_size and the screen width minus
     * dialog_padding on both sides, with wrap-content height (-2). Example: a 720 px screen, 40 px
     * padding and a 960 px maximum give min(960, 640) = 640 px. Nothing is set when the dialog has
     * no window.
     */
    public static void setDialogWidth(Context ctx, Dialog dialog) {
        int dialogW = Math.round(ctx.getResources().getDimension(R.dimen.dialog_max_size));
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        Point temp = new Point();
        defaultDisplay.getSize(temp);
        int width = temp.x - Math.round(ctx.getResources().getDimension(R.dimen.dialog_padding)) * 2;
        if (dialogW > width) {
            dialogW = width;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(dialogW, -2);
        }
    }

    /**
     * Resolves a Uri to an existing file path, or returns null. getDocumentFilePath is tried
     * first, and any exception from it is ignored. Otherwise the labelled blocks build a tagged
     * result pair. "-1" marks the four listed cloud and photo document authorities or an
     * exception, "-2" a path that is not confirmed, and "-3" an external storage document whose
     * file exists. Only "-3" returns its path.
     */
    public static String resolveFilePath(Context ctx, Uri uri) {
        try {
            String path = getDocumentFilePath(ctx, uri);
            if (path != null) {
                return path;
            }
        } catch (Exception e) {
        }
        String path = null;
        String[] result;
        resolved:
        {
            downloadsQuery:
            {
                mediaQuery:
                {
                    providerQuery:
                    {
                        photosQuery:
                        {
                            try {
                                if (uri.getAuthority() != null && ("com.google.android.apps.docs.storage".equals(uri.getAuthority())
                                        || "com.google.android.apps.docs.files".equals(uri.getAuthority())
                                        || "com.google.android.apps.photos.content".equals(uri.getAuthority())
                                        || "com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority()))) {
                                    result = new String[]{"-1", null};
                                    break resolved;
                                }
                                if (!uri.toString().startsWith("file:///")) {
                                    if (!DocumentsContract.isDocumentUri(ctx, uri)) {
                                        if (!"com.google.android.apps.photos.contentprovider".equals(uri.getAuthority())) {
                                            throwUnsupported();
                                            break providerQuery;
                                        }
                                        try {
                                            String path2 = Uri.decode(uri.toString());
                                            int index = path2.indexOf("content://media/");
                                            if (index >= 0) {
                                                Matcher matcher = Pattern.compile("media/\\d+").matcher(path2);
                                                int end;
                                                if (matcher.find()) {
                                                    end = matcher.end();
                                                } else {
                                                    end = 0;
                                                }
                                                if (end != 0) {
                                                    Uri.parse(path2.substring(index, end));
                                                    throwUnsupported();
                                                    break photosQuery;
                                                }
                                            }
                                            result = new String[]{"-2", null};
                                            break resolved;
                                        } catch (Exception e) {
                                        }
                                        result = new String[]{"-2", null};
                                        break resolved;
                                    }
                                    if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                                        String id = DocumentsContract.getDocumentId(uri).split(":")[1];
                                        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                        throwUnsupported();
                                        break mediaQuery;
                                    }
                                    if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                                        ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                                Long.valueOf(DocumentsContract.getDocumentId(uri)));
                                        throwUnsupported();
                                        break downloadsQuery;
                                    }
                                    if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                                        String[] split = DocumentsContract.getDocumentId(uri).split(":");
                                        String type = split[0];
                                        String relativePath = split[1];
                                        // A non-primary volume id is not mapped directly; each
                                        // child of /storage is tried as the volume root.
                                        // "ABCD-1234:Movies/a.mp4" checks
                                        // /storage/<child>/Movies/a.mp4 and takes the first that
                                        // exists, or leaves path null.
                                        if (!"primary".equalsIgnoreCase(type)) {
                                            File[] fileList = new File("/storage").listFiles();
                                            if (fileList == null) {
                                                result = new String[]{"-2", null};
                                                break resolved;
                                            }
                                            int i2 = 0;
                                            while (true) {
                                                if (i2 >= fileList.length) {
                                                    path = null;
                                                    break;
                                                }
                                                if (new File(fileList[i2].getAbsolutePath(), relativePath).exists()) {
                                                    path = fileList[i2].getAbsolutePath() + "/" + relativePath;
                                                    break;
                                                }
                                                i2++;
                                            }
                                        } else {
                                            path = Environment.getExternalStorageDirectory() + "/" + relativePath;
                                        }
                                        // Only a path that exists on disk earns the "-3" tag that
                                        // the final return accepts.
                                        if (path != null && new File(path).exists()) {
                                            path.toLowerCase(Locale.ENGLISH);
                                            result = new String[]{"-3", path};
                                            break resolved;
                                        }
                                        result = new String[]{"-2", path};
                                        break resolved;
                                    }
                                    path = DocumentsContract.getDocumentId(uri);
                                } else {
                                    path = Uri.decode(uri.getEncodedPath());
                                }
                                result = new String[]{"-2", path};
                                break resolved;
                            } catch (Exception ex) {
                                result = new String[]{"-1", path};
                                break resolved;
                            }
                        }
                        throw null;
                    }
                    throw null;
                }
                throw null;
            }
            throw null;
        }
        // Every tag other than "-3" maps to null, whatever path the pair carries.
        if (!"-3".equals(result[0])) {
            return null;
        }
        return result[1];
    }

    /**
     * Shows a short toast for a string resource through the one shared Toast. Nothing happens if
     * BuildConfig.context or its resources are null. A different text replaces the toast's text
     * and shows it. The same text shows again only when lastToastTime has moved past
     * lastToastShownTime, so a repeat within the same millisecond is dropped. The first call does
     * not record lastToastText, so the next call always takes the changed-text branch.
     */
    public static void showToast(int messageResId) {
        Context context = BuildConfig.context;
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        String msg = resources.getString(messageResId);

        if (toast != null) {
            lastToastTime = System.currentTimeMillis();
            if (!TextUtils.equals(msg, lastToastText)) {
                lastToastText = msg;
                toast.setText(msg);
                toast.show();
            } else if (lastToastTime - lastToastShownTime > 0L) {
                toast.show();
            }
        } else {
            try {
                // 0 is Toast.LENGTH_SHORT; the application context keeps the shared toast from
                // holding an activity.
                toast = Toast.makeText(context.getApplicationContext(), msg, 0);
                toast.show();
                lastToastShownTime = System.currentTimeMillis();
            } catch (Exception e_3) {
                e_3.printStackTrace();
            }
        }
        // Copies this call's time forward for the next comparison; on the creating branch
        // lastToastTime still holds its previous value, which is copied instead.
        lastToastShownTime = lastToastTime;
    }

    /**
     * Shows a short Snackbar (-1 is LENGTH_SHORT) with the resource text and one action; a null
     * view shows nothing.
     */
    public static void showSnackbar(View view, int messageResId, String str, View.OnClickListener onClickListener2) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, view.getResources().getText(messageResId), -1);
            snackbar.setAction(str, onClickListener2);
            snackbar.show();
        }
    }

    /**
     * Reads the "_data" column of the first row matched by uri, selection and selection args.
     * Returns null when the cursor is null or empty or any Throwable occurs, such as a missing
     * column or a refused query. The cursor is closed on both the found-row and no-row paths.
     */
    public static String getDataColumn(Context context, Uri uri, String str, String[] strArr) {
        try {
            Cursor cursorQuery = context.getContentResolver().query(uri, new String[]{"_data"}, str, strArr, null);
            if (cursorQuery != null) {
                try {
                    if (cursorQuery.moveToFirst()) {
                        String string = cursorQuery.getString(cursorQuery.getColumnIndexOrThrow("_data"));
                        cursorQuery.close();
                        return string;
                    }
                } catch (Throwable th) {
                    throw th;
                }
            }
            if (cursorQuery != null) {
                cursorQuery.close();
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Empty position name, so a configured order comes from the "AD_B" array; interstitialId is
     * null, so the AdMobInitializer.nativeTestId entry is not added.
     */
    public static ArrayList<AdSource> createDefaultNativeAds(Context ctx, int layoutId, String viewId, float iconSize) {
        return createNativeAdList(ctx, layoutId, viewId, new NameHolder(""), iconSize, new AdIdList("", "", ""), new LabelHolder("facebook_id"), null, new AdIdList("", "", ""), new UrlHolder("mytarget"), new AdIdList("", "", ""));
    }

    /**
     * Interstitial preset for the "I_review_back" position with empty id triples; adId is passed
     * through as the caller's order string.
     */
    public static ArrayList<AdSource> createReviewBackAds(Context ctx, String adId) {
        return createInterstitialAdList(ctx, adId, new NameHolder("I_review_back"), new AdIdList("", "", ""), new CodeHolder("facebook_id"), new AdIdList("", "", ""), new KeyHolder("mytarget"), new AdIdList("", "", ""));
    }

    /**
     * Cover preset for "R_N_ExitApp": density is passed through as the cover width and the icon
     * size is -1, so "icon_size" is omitted.
     */
    public static ArrayList<AdSource> createExitAppAds(Context ctx, int layoutId, String str, float density) {
        return createNativeCoverAdList(ctx, layoutId, str, new NameHolder("R_N_ExitApp"), density, -1.0f, new AdIdList("", "", ""), new TitleHolder("facebook_id"), new AdIdList("", "", ""), new UrlHolder("mytarget"), new AdIdList("", "", ""));
    }

    /**
     * Preset for "AD_B" with a non-null interstitial id, so the AdMobInitializer.nativeTestId "h"
     * entry exists and the "a-b-h" code can select it.
     */
    public static ArrayList<AdSource> createAdBNativeAds(Context context, int i, String adOrder, float f) {
        return createNativeAdList(context, i, adOrder, new NameHolder("AD_B"), f, new AdIdList("", "", ""), new LabelHolder("facebook_id"), new AdIdList("", "", ""), new AdIdList("", "", ""), new UrlHolder("mytarget"), new AdIdList("", "", ""));
    }

    /**
     * True when any network reported by ConnectivityManager is connected. A missing service, a
     * null network array or any exception gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            Network[] networks = cm.getAllNetworks();
            if (networks == null) {
                return false;
            }
            for (Network network : networks) {
                NetworkInfo networkInfo = cm.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces the contents of arrayList in place with the entries selected by each code of the
     * JSON array str, in array order. Unknown codes and codes without a matching entry are
     * skipped, and a code listed twice adds the same entry twice. A null or empty str leaves the
     * list untouched, and so does malformed JSON, since it throws before clear runs. "[]" empties
     * the list. The same list instance is returned.
     */
    public static ArrayList<AdSource> applyNativeAdOrder(String str, ArrayList<AdSource> arrayList) {
        if (str != null && !str.equals("")) {
            try {
                JSONArray array = new JSONArray(str);
                ArrayList<AdSource> arrayList2 = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String string = array.getString(i);
                    AdSource source = null;
                    if (string.equals("a-n-h")) {
                        source = findMatchingAd(AdMobInitializer.rewardedTestId, "h", arrayList);
                    } else if (string.equals("a-n-m")) {
                        source = findMatchingAd(AdMobInitializer.rewardedTestId, "m", arrayList);
                    } else if (string.equals("a-n-r")) {
                        source = findMatchingAd(AdMobInitializer.rewardedTestId, "r", arrayList);
                    } else if (string.equals("f-n-h")) {
                        source = findMatchingAd(AudienceNetworkInitializer.classNameTwo, "h", arrayList);
                    } else if (string.equals("f-n-r")) {
                        source = findMatchingAd(AudienceNetworkInitializer.classNameTwo, "r", arrayList);
                    } else if (string.equals("vk")) {
                        source = findMatchingAd(ConsentInitializer.secondAdapterName, "n", arrayList);
                    } else if (string.equals("s")) {
                        source = findMatchingAd(AppUtils.secondClassName, "n", arrayList);
                    }
                    if (source != null) {
                        arrayList2.add(source);
                    }
                }
                // Clearing waits until every code is resolved, because findMatchingAd searches
                // this same list.
                arrayList.clear();
                arrayList.addAll(arrayList2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Banner mapping: "a-b-*" selects AdMobInitializer.nativeTestId, "a-n-*" bannerTestId, "f-b-*"
     * AudienceNetworkInitializer.bannerClassName, "f-n-*" AudienceNetworkInitializer.nativeTestId,
     * "vk" ConsentInitializer.nativeBannerAdapterName and "s" AppUtils.firstClassName. The final
     * letter of a code is the requested level. Otherwise it behaves like applyNativeAdOrder.
     */
    public static ArrayList<AdSource> applyBannerAdOrder(String order, ArrayList<AdSource> list) {
        if (order != null && !order.equals("")) {
            try {
                JSONArray array = new JSONArray(order);
                ArrayList<AdSource> ordered = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    AdSource source = null;
                    String item = array.getString(i);
                    if (item.equals("a-b-h")) {
                        source = findMatchingAd(AdMobInitializer.nativeTestId, "h", list);
                    } else if (item.equals("a-b-m")) {
                        source = findMatchingAd(AdMobInitializer.nativeTestId, "m", list);
                    } else if (item.equals("a-b-r")) {
                        source = findMatchingAd(AdMobInitializer.nativeTestId, "r", list);
                    } else if (item.equals("a-n-h")) {
                        source = findMatchingAd(AdMobInitializer.bannerTestId, "h", list);
                    } else if (item.equals("a-n-m")) {
                        source = findMatchingAd(AdMobInitializer.bannerTestId, "m", list);
                    } else if (item.equals("a-n-r")) {
                        source = findMatchingAd(AdMobInitializer.bannerTestId, "r", list);
                    } else if (item.equals("f-b-h")) {
                        source = findMatchingAd(AudienceNetworkInitializer.bannerClassName, "h", list);
                    } else if (item.equals("f-b-r")) {
                        source = findMatchingAd(AudienceNetworkInitializer.bannerClassName, "r", list);
                    } else if (item.equals("f-n-h")) {
                        source = findMatchingAd(AudienceNetworkInitializer.nativeTestId, "h", list);
                    } else if (item.equals("f-n-r")) {
                        source = findMatchingAd(AudienceNetworkInitializer.nativeTestId, "r", list);
                    } else if (item.equals("vk")) {
                        source = findMatchingAd(ConsentInitializer.nativeBannerAdapterName, "n", list);
                    } else if (item.equals("s")) {
                        source = findMatchingAd(AppUtils.firstClassName, "n", list);
                    }
                    if (source != null) {
                        ordered.add(source);
                    }
                }
                list.clear();
                list.addAll(ordered);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Interstitial mapping: "a-i-*" selects AdMobInitializer.interstitialTestId, "f-i-*"
     * AudienceNetworkInitializer.classNameOne and "vk" ConsentInitializer.interstitialAdapterName.
     * Other codes, such as "s", are skipped. Otherwise it behaves like applyNativeAdOrder.
     */
    public static ArrayList<AdSource> applyInterstitialAdOrder(String order, ArrayList<AdSource> list) {
        if (order != null && !order.equals("")) {
            try {
                JSONArray array = new JSONArray(order);
                ArrayList<AdSource> ordered = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    AdSource source = null;
                    String item = array.getString(i);
                    if (item.equals("a-i-h")) {
                        source = findMatchingAd(AdMobInitializer.interstitialTestId, "h", list);
                    } else if (item.equals("a-i-m")) {
                        source = findMatchingAd(AdMobInitializer.interstitialTestId, "m", list);
                    } else if (item.equals("a-i-r")) {
                        source = findMatchingAd(AdMobInitializer.interstitialTestId, "r", list);
                    } else if (item.equals("f-i-h")) {
                        source = findMatchingAd(AudienceNetworkInitializer.classNameOne, "h", list);
                    } else if (item.equals("f-i-r")) {
                        source = findMatchingAd(AudienceNetworkInitializer.classNameOne, "r", list);
                    } else if (item.equals("vk")) {
                        source = findMatchingAd(ConsentInitializer.interstitialAdapterName, "n", list);
                    }
                    if (source != null) {
                        ordered.add(source);
                    }
                }
                list.clear();
                list.addAll(ordered);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Converts dp to pixels, rounding by adding 0.5 before truncation: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28 px. Negative inputs truncate toward zero instead.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Remote config is on by default. It is off only when extends_data is valid JSON holding
     * "use_remote_config" with a number other than 1. Missing data, malformed JSON or a
     * non-numeric value (optInt then returns 1) all count as enabled.
     */
    public static boolean isRemoteConfigEnabled(Context context) {
        String extendsData = getExtendsData(context);
        if (!TextUtils.isEmpty(extendsData)) {
            try {
                JSONObject object = new JSONObject(extendsData);
                return !object.has("use_remote_config") || object.optInt("use_remote_config", 1) == 1;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    /**
     * The stored "self_ads" string, or "" when absent.
     */
    public static String getSelfAds(Context context) {
        return getServerConfigPrefs(context).getString("self_ads", "");
    }

    /**
     * Stored configuration, consent, click and view records all share the "ServerConfig"
     * preferences file; mode 0 is MODE_PRIVATE.
     */
    public static SharedPreferences getServerConfigPrefs(Context context) {
        try {
            return context.getSharedPreferences("ServerConfig", 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return context.getSharedPreferences("ServerConfig", 0);
        }
    }

    /**
     * True only when the setting is exactly 1; the default is 0.
     */
    public static boolean useAdcId(Context context, String group) {
        return getConfigIntFrom(context, group, "use_adc_id", 0) == 1;
    }

    /**
     * Reads a count written by incrementAdViewCount. The stored JSON maps a slot number, as a
     * string key, to an array of single-key objects: {"2":[{"x":3}]} gives 3 for key "x" at slot
     * 2. Anything missing or malformed gives 0.
     */
    public static int getAdViewCount(Context context, String key, int slot) {
        String string = getServerConfigPrefs(context).getString("ad_view_count", "");
        if (!string.equals("")) {
            try {
                JSONArray array = new JSONObject(string).optJSONArray("" + slot);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        if (jsonObject.has(key)) {
                            return jsonObject.optInt(key);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The stored value is an enum constant name written by setConsentStatus, and UNKNOWN is used
     * when none is stored. A name that is not a ConsentStatus constant makes valueOf throw
     * IllegalArgumentException.
     */
    public static ConsentStatus getConsentStatus(Context context) {
        return ConsentStatus.valueOf(getServerConfigPrefs(context).getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }

    /**
     * Looks up positionKey in the remote "ad_fan_no_click_area" JSON object and returns its
     * string. Only the remote value is read, not extends_data. Returns null when the setting or
     * key is empty or missing or the JSON is malformed.
     */
    public static String getNoClickArea(Context context, String positionKey) {
        String config = getAdConfigValue("ad_fan_no_click_area", "");
        if (!TextUtils.isEmpty(config) && !TextUtils.isEmpty(positionKey)) {
            try {
                JSONObject object = new JSONObject(config);
                if (object.has(positionKey)) {
                    return object.getString(positionKey);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True when adId is among the ids recordAdClick stored for slot: {"1":["a","b"]} contains "b"
     * for slot 1. Missing or malformed data gives false.
     */
    public static boolean isAdClicked(Context context, String adId, int slot) {
        String string = getServerConfigPrefs(context).getString("ad_click_cache", "");
        if (!string.equals("")) {
            try {
                JSONArray array = new JSONObject(string).optJSONArray("" + slot);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i).equals(adId)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * -1 means no value has been stored.
     */
    public static int getEeaStatus(Context context) {
        return getServerConfigPrefs(context).getInt("eea_status", -1);
    }

    /**
     * Group null makes getConfigIntFrom read the "common_config" remote group before extends_data.
     */
    public static int getConfigInt(Context context, String key, int defaultValue) {
        return getConfigIntFrom(context, null, key, defaultValue);
    }

    /**
     * The whole stored extends_data JSON string, or "" when absent; callers compare against ""
     * rather than null.
     */
    public static String getExtendsData(Context context) {
        return getServerConfigPrefs(context).getString("extends_data", "");
    }

    /**
     * Enables JavaScript, file access and form saving, and disables zoom controls and the wide
     * viewport. The view is set INVISIBLE, which keeps its layout space while hiding it.
     */
    public static void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setAllowFileAccess(true);
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * Muted unless configuration sets "isMuted" to a value other than 1.
     */
    public static boolean isMuted(Context context) {
        return getConfigInt(context, "isMuted", 1) == 1;
    }

    /**
     * Returns the named member as a boolean when hasMember finds it; otherwise defaultValue.
     */
    public static boolean getJsonBoolean(com.google.gson.JsonElement element, String name, boolean defaultValue) {
        if (hasMember(element, name)) {
            return element.getAsJsonObject().get(name).getAsBoolean();
        }
        return defaultValue;
    }

    /**
     * Integer lookup in three tiers. The remote JSON for group ("common_config" when group is
     * empty) is used when remote config is enabled and has the key; then the flat extends_data
     * JSON; then defaultValue. Example: group "g" without "use_adx_id" and extends_data
     * {"use_adx_id":1} return 1. group only affects the remote tier.
     */
    public static int getConfigIntFrom(Context context, String group, String key, int defaultValue) {
        if (isRemoteConfigEnabled(context)) {
            try {
                String configGroup = TextUtils.isEmpty(group) ? "common_config" : group;
                String config = RemoteConfigManager.getInstance(null).getString(configGroup, "");
                if (!TextUtils.isEmpty(config)) {
                    JSONObject object = new JSONObject(config);
                    if (object.has(key)) {
                        return object.optInt(key, defaultValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String extendsData = getExtendsData(context);
        if (!extendsData.equals("")) {
            try {
                JSONObject object = new JSONObject(extendsData);
                if (object.has(key)) {
                    return object.optInt(key, defaultValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Like getJsonBoolean but for an object member; a present member that is not an object makes
     * Gson's getAsJsonObject throw IllegalStateException.
     */
    public static com.google.gson.JsonObject getJsonObject(com.google.gson.JsonElement element, String name) {
        if (hasMember(element, name)) {
            return element.getAsJsonObject().get(name).getAsJsonObject();
        }
        return null;
    }

    /**
     * Returns the remote value for key (default "ad_config") when remote config is enabled and the
     * value is non-empty. Otherwise it returns the entire extends_data JSON string, not a member
     * of it, so the ad list builders then look up position names directly in that object.
     */
    public static String getAdConfig(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            key = "ad_config";
        }
        boolean remoteEnabled = isRemoteConfigEnabled(context);
        String config = null;
        if (remoteEnabled) {
            try {
                String remote = RemoteConfigManager.getInstance(null).getString(key, "");
                if (!TextUtils.isEmpty(remote)) {
                    config = remote;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(config) ? getExtendsData(context) : config;
    }

    /**
     * Decodes a Base64 image and scales it by display density. inDensity 330 with inTargetDensity
     * density × 330 makes the decoder scale by density: density 2.0 gives a target of 660 and a
     * bitmap twice the encoded size.
     */
    public static Bitmap decodeAssetBitmap(ViewUtility.Asset asset, Context context) {
        byte[] bytes = Base64.decode(asset.base64src, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = 330;
        options.inTargetDensity = (int) (context.getResources().getDisplayMetrics().density * options.inDensity);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Group null makes getConfigStringFrom read the "common_config" remote group before
     * extends_data.
     */
    public static String getConfigString(Context context, String key, String defaultValue) {
        return getConfigStringFrom(context, null, key, defaultValue);
    }

    /**
     * Reads a loosely typed flag. A Boolean is returned as is, and a string is true when it is
     * "true" in any case or exactly "1". A number is true when its int value is non-zero, and null
     * or any other type is false. Example: "TRUE" and "1" give true, 0L gives false.
     */
    public static boolean getBooleanValue(ContentValues values, String key) {
        Object value = values.get(key);
        if (value == null) {
            return false;
        }
        try {
            return (Boolean) value;
        } catch (ClassCastException e) {
            if (value instanceof CharSequence) {
                return Boolean.valueOf(value.toString()) || "1".equals(value);
            }
            return value instanceof Number && ((Number) value).intValue() != 0;
        }
    }

    /**
     * String version of getConfigIntFrom with the same tier order; optString turns a non-string
     * member into its text.
     */
    public static String getConfigStringFrom(Context context, String group, String key, String defaultValue) {
        if (isRemoteConfigEnabled(context)) {
            try {
                String configGroup = TextUtils.isEmpty(group) ? "common_config" : group;
                String config = RemoteConfigManager.getInstance(null).getString(configGroup, "");
                if (!TextUtils.isEmpty(config)) {
                    JSONObject object = new JSONObject(config);
                    if (object.has(key)) {
                        return object.optString(key, defaultValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String extendsData = getExtendsData(context);
        if (!extendsData.equals("")) {
            try {
                JSONObject object = new JSONObject(extendsData);
                if (object.has(key)) {
                    return object.optString(key, defaultValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds before formatting: 3,725,000 ms is 3725
     * s, giving 1 h, 2 min, 5 s. The hour form is chosen only when hours > 0.
     */
    public static String formatDuration(long millis) {
        int totalSeconds = (int) (millis / 1000L);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "", Integer.valueOf(hours), Integer.valueOf(minutes),
                    Integer.valueOf(seconds));
        }
        return String.format(Locale.getDefault(), "", Integer.valueOf(minutes), Integer.valueOf(seconds));
    }

    /**
     * Stores the enum name that getConsentStatus reads back; apply writes asynchronously.
     */
    public static void setConsentStatus(Context context, ConsentStatus status) {
        getServerConfigPrefs(context).edit().putString("consent_status", status.name()).apply();
    }

    /**
     * Prepends adId to the slot's click list in "ad_click_cache". Example: stored {"1":["b","c"]}
     * and adId "a" at slot 1 give {"1":["a","b","c"]}, and a list already holding ten ids drops
     * its oldest. An id already present is added again rather than moved. Other slots are kept
     * unchanged.
     */
    public static void recordAdClick(Context context, String adId, int slot) {
        String string = getServerConfigPrefs(context).getString("ad_click_cache", "");
        try {
            if (!string.equals("")) {
                JSONObject object = new JSONObject(string);
                JSONArray array = object.optJSONArray("" + slot);
                JSONArray updated = new JSONArray();
                if (array != null) {
                    updated.put(adId);
                    // keep the newest id first, followed by at most nine earlier ones
                    for (int i = 0; i < array.length() && i < 9; i++) {
                        updated.put(i + 1, array.get(i));
                    }
                } else {
                    updated.put(adId);
                }
                object.put("" + slot, updated);
                getServerConfigPrefs(context).edit().putString("ad_click_cache", object.toString()).apply();
                return;
            }
            // With nothing stored yet, a new object holding only this slot is written.
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            array.put(adId);
            object.put("" + slot, array);
            getServerConfigPrefs(context).edit().putString("ad_click_cache", object.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any WebView constructor failure is rethrown as a checked InstantiationException that carries
     * only the message.
     */
    public static WebView createWebView(Context context) throws InstantiationException {
        try {
            return new WebView(context);
        } catch (Exception e) {
            throw new InstantiationException(e.getMessage());
        }
    }

    /**
     * True when text contains any keyword from the remote "ad_key_words_filter" JSON array
     * (default "[]"). Matching is a case-sensitive substring search. Empty text, an empty setting
     * or a malformed array gives false.
     */
    public static boolean containsFilteredKeyword(Context context, String text) {
        String config = getAdConfigValue("ad_key_words_filter", "[]");
        if (!TextUtils.isEmpty(config) && !TextUtils.isEmpty(text)) {
            try {
                JSONArray array = new JSONArray(config);
                for (int i = 0; i < array.length(); i++) {
                    if (text.contains(array.getString(i))) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True only when the setting is exactly 1; the default is 0.
     */
    public static boolean useAdxId(Context context, String group) {
        return getConfigIntFrom(context, group, "use_adx_id", 0) == 1;
    }

    /**
     * Returns the raw setting, defaulting to 1 when neither tier has it.
     */
    public static int getUseOldAdmobId(Context context, String group) {
        return getConfigIntFrom(context, group, "use_old_admob_id", 1);
    }

    /**
     * Reads RemoteConfigManager only, without the extends_data fallback; any exception returns
     * defaultValue.
     */
    public static String getAdConfigValue(String key, String defaultValue) {
        try {
            return RemoteConfigManager.getInstance(null).getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Adds one to key's count under slot in "ad_view_count", appending {key:1} when the key or the
     * slot is new. Example: {"3":[{"x":2}]} with key "x" at slot 3 becomes {"3":[{"x":3}]}, and
     * key "y" then gives {"3":[{"x":3},{"y":1}]}. Any exception, such as a slot value that is not
     * an array, is printed and nothing is written.
     */
    public static void incrementAdViewCount(Context context, String key, int slot) {
        String string = getServerConfigPrefs(context).getString("ad_view_count", "");
        try {
            if (!string.equals("")) {
                JSONObject object = new JSONObject(string);
                if (object.has("" + slot)) {
                    JSONArray array = object.optJSONArray("" + slot);
                    JSONArray updated = new JSONArray();
                    boolean found = false;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        if (jsonObject.has(key)) {
                            // The matched entry is replaced by a new object holding only key, so
                            // any other members of that entry are dropped.
                            JSONObject counted = new JSONObject();
                            counted.put(key, jsonObject.optInt(key) + 1);
                            updated.put(counted);
                            found = true;
                        } else {
                            updated.put(jsonObject);
                        }
                    }
                    if (!found) {
                        JSONObject counted = new JSONObject();
                        counted.put(key, 1);
                        updated.put(counted);
                    }
                    object.remove("" + slot);
                    object.put("" + slot, updated);
                } else {
                    JSONObject counted = new JSONObject();
                    counted.put(key, 1);
                    JSONArray array = new JSONArray();
                    array.put(counted);
                    object.put("" + slot, array);
                }
                getServerConfigPrefs(context).edit().putString("ad_view_count", object.toString()).apply();
                return;
            }
            JSONObject object = new JSONObject();
            JSONObject counted = new JSONObject();
            counted.put(key, 1);
            JSONArray array = new JSONArray();
            array.put(counted);
            object.put("" + slot, array);
            getServerConfigPrefs(context).edit().putString("ad_view_count", object.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the title and share text through a chooser. 268435456 is FLAG_ACTIVITY_NEW_TASK,
     * which lets a non-activity context start it. Failures are printed and nothing else happens.
     */
    public static void shareText(Context context, String title, String packageName) {
        try {
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setFlags(268435456);
            sendIntent.setType("text/plain");
            sendIntent.putExtra("android.intent.extra.SUBJECT", title);
            sendIntent.putExtra("android.intent.extra.TEXT", buildShareText(context, packageName));
            Intent chooser = Intent.createChooser(sendIntent, context.getString(R.string.share_with_friend));
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares file as a content Uri from FormatUtils.getContentUri together with the share text. If
     * the chooser cannot start, the bare intent is tried, and then shareText. An error while
     * building the intent also ends in shareText.
     */
    public static void shareFile(Context context, String title, String packageName, File file) {
        try {
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setFlags(268435456);
            sendIntent.setType(AppLogger.getString(""));
            sendIntent.putExtra("android.intent.extra.SUBJECT", title);
            sendIntent.putExtra("android.intent.extra.TEXT", buildShareText(context, packageName));
            sendIntent.putExtra(AppLogger.getString(""), FormatUtils.getContentUri(context, file, packageName));
            try {
                Intent chooser = Intent.createChooser(sendIntent, context.getString(R.string.share_with_friend));
                context.startActivity(chooser);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    context.startActivity(sendIntent);
                } catch (Exception e2) {
                    shareText(context, title, packageName);
                    e2.printStackTrace();
                }
            }
        } catch (Exception e_2) {
            e_2.printStackTrace();
            shareText(context, title, packageName);
        }
    }

    /**
     * Starts with the share text resource. Only when StoreLauncher's build check returns true does
     * it append a store details link for packageName with a "share_friend" referrer.
     */
    public static String buildShareText(Context context, String packageName) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.downloader_share_text, ""));
        if (StoreLauncher.isNonHuaweiBuild(context)) {
            sb.append("https://play.google.com/store/apps/details?id=");
            sb.append(packageName);
            sb.append("&referrer=utm_source%3Dshare_friend");
        }
        return sb.toString();
    }

    /**
     * Sets adsReady and posts AdFlagResetTask to run 3 seconds later on the calling thread's
     * Handler. new Handler() throws on a thread without a Looper; that is caught, leaving the flag
     * set and nothing posted.
     */
    public static void scheduleStartupAds() {
        adsReady = true;
        try {
            new Handler().postDelayed(new AdFlagResetTask(), 3000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cover preset for "R_N_Main", built the same way as createExitAppAds.
     */
    public static ArrayList<AdSource> createMainNativeAds(Context ctx, int layoutId, String str, float density) {
        return createNativeCoverAdList(ctx, layoutId, str, new NameHolder("R_N_Main"), density, -1.0f, new AdIdList("", "", ""), new TitleHolder("facebook_id"), new AdIdList("", "", ""), new UrlHolder("mytarget"), new AdIdList("", "", ""));
    }

    /**
     * Same rounding as dpToPx, with the multiplication order swapped.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5F);
    }

    /**
     * Always throws UnsupportedOperationException and never returns a value.
     */
    public static String throwUnsupported() {
        throw new UnsupportedOperationException("Method not decompiled: p002.C10642.m39417(android.content.Context, android.net.Uri, java.lang.String, java.lang.String[], boolean):java.lang.String");
    }

    /**
     * True when PackageManager finds pkgName; flag 8192 (MATCH_UNINSTALLED_PACKAGES) also matches
     * packages removed with their data kept. Any Exception or Error leaves packageInfo null, logs
     * "No:" plus the name and returns false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(pkgName, 8192);
        } catch (Error | Exception e) {
        }
        if (packageInfo != null) {
            return true;
        }
        Log.e("AppUtils", "No:" + pkgName);
        return false;
    }
}
