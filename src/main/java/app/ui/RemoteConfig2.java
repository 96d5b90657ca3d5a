/*
 * Reads remote app settings through AdHelper and turns them into typed values: on/off flags,
 * numbers with fallbacks, strings and JSON lists. Most flags treat an empty value as the method's
 * default and count only "1" as on. Many results are kept in static fields shared across the
 * process. Some are read once; the host, label, domain and method_42 strings are reread until they
 * are non-empty, and otherwise come from RemoteConfig after RemoteConfig.loadConfig. When
 * UserSettings debug mode is on, several settings are read from a different key.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zj.lib.zoe.ZoeUtils;

import app.AppLogger;
import app.ads.util.AdHelper;
import downloader.videodownloader.privatebrowser.defaults.LocaleSettings;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfig2 extends CrashReporterBase {
   public static String cachedTag = "";
   /**
    * Three states: 0 means not yet read, 1 enabled, -1 disabled; set once by isParseJsLiveEnabled.
    */
   public static int parseJsLiveFlag = 0;
   /**
    * Null until getUserAgent first reads it; after that it is never null, so it is not read again,
    * even when it is empty.
    */
   public static String cachedUserAgent;
   public static int cachedAdDelay;
   public static String cachedSplashDuration;
   /**
    * 0 means not yet read; isForegroundMode treats 1 as on.
    */
   public static int foregroundMode = 0;
   public static int cachedPreloadInterval;
   public static String cachedHost = "";
   public static String manRegexList;
   public static String cachedDontShowMainGate;
   public static String cachedShareImageUrl;
   public static String cachedAdList = "";
   public static String cachedAppId = "";
   public static ArrayList<String> cachedAdKeywords = new ArrayList<>();
   public static String cachedKey = "";
   public static String twitterKey;
   public static String twitterSecret;
   public static String cachedLabel = "";
   public static String cachedMethod42 = "";
   public static String cachedDomain = "";
   public static String cachedMisc = "";
   public static String adConfigKey = "";

   /**
    * A null context gives false. Otherwise the is_enable_method_40 value decides, with an empty
    * value counted as "1", so the flag is on unless it is set to something else.
    */
   public static boolean isMethod40Enabled(Context context, String domain) {
      if(context == null) {
         return false;
      } else {
         String config = AdHelper.getAdConfigValue("is_enable_method_40", "1");
         if(TextUtils.isEmpty(config)) {
            config = "1";
         }

         return config.equals("1");
      }
   }

   /**
    * An empty or missing value counts as on.
    */
   public static boolean isPopupWithoutToastEnabled(Context context) {
      String config = AdHelper.getAdConfigValue("enable_popup_without_toast", "1");
      return TextUtils.isEmpty(config)?true:config.equals("1");
   }

   public static void loadTwitterKeys(Context context) {
      try {
         // Parse the bundled asset config; a parse failure is only printed
         new JSONObject(ZoeUtils.loadAsset(context.getAssets(), AppLogger.decode("")));
         // The keys are assigned only after the asset parses, so a failed parse leaves them at
         // their previous values, which are null at first.
         twitterKey = "";
         twitterSecret = "";
         Log.e("morgan += tw_key", "++= /" + twitterKey + "/");
         Log.e("morgan += tw_secret", "++= /" + twitterSecret + "/");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static boolean isAdFlagEnabled(Context context) {
      String flag = AdHelper.getAdConfigValue(AppLogger.decode(""), "1");
      return (TextUtils.isEmpty(flag)?"1":flag).equals("1");
   }

   /**
    * Lookup order is the cached value if non-empty, then AdHelper's config string, then
    * RemoteConfig.label. RemoteConfig is loaded only when that label is empty. A failed AdHelper
    * read is reported and falls through to RemoteConfig. An empty result is not treated as final,
    * so each call tries again.
    */
   public static String getLabel(Context context) {
      try {
         if(TextUtils.isEmpty(cachedLabel)) {
            cachedLabel = AdHelper.getConfigString(context, AppLogger.decode(""), "");
         }
      } catch (Exception e) {
         StringUtils.reportException(e, context, e);
      }

      if(TextUtils.isEmpty(cachedLabel)) {
         if(TextUtils.isEmpty(RemoteConfig.label)) {
            RemoteConfig.loadConfig(context);
         }

         cachedLabel = RemoteConfig.label;
      }

      return cachedLabel;
   }

   /**
    * Checks for an exact, case-sensitive match of domain in a JSON array of strings. An empty
    * domain, an empty list or unparsable JSON gives false, and parse errors are reported.
    */
   public static boolean isInMainGateList(Context context, String domain) {
      if(TextUtils.isEmpty(domain)) {
         return false;
      } else {
         if(TextUtils.isEmpty(cachedDontShowMainGate)) {
            // In debug mode the list is read from a different key.
            cachedDontShowMainGate = AdHelper.getAdConfigValue(UserSettings.getInstance(context).enableDebug?AppLogger.decode(""):"dont_show_main_gate", "");
         }

         // For users who meet addSocialSites' test, Facebook, Instagram and Twitter are added, so
         // those names match as well.
         cachedDontShowMainGate = addSocialSites(context, cachedDontShowMainGate);
         if(TextUtils.isEmpty(cachedDontShowMainGate)) {
            return false;
         } else {
            try {
               JSONArray array = new JSONArray(cachedDontShowMainGate);

               for(int index = 0; index < array.length(); ++index) {
                  String entry = array.optString(index, "");
                  if(!TextUtils.isEmpty(entry) && entry.equals(domain)) {
                     return true;
                  }
               }
            } catch (Exception e) {
               StringUtils.reportException(e, context, e);
            }

            return false;
         }
      }
   }

   /**
    * Gates every change in PriorityTaskQueue; an empty or missing value means on.
    */
   public static boolean isTaskPriorityEnabled(Context context) {
      String flag = AdHelper.getAdConfigValue("is_enable_task_priority", "1");
      return (TextUtils.isEmpty(flag)?"1":flag).equals("1");
   }

   /**
    * Same lookup order as getLabel, with RemoteConfig.host as the last fallback.
    */
   public static String getHost(Context context) {
      try {
         if(TextUtils.isEmpty(cachedHost)) {
            cachedHost = AdHelper.getConfigString(context, AppLogger.decode(""), "");
         }
      } catch (Exception e) {
         StringUtils.reportException(e, context, e);
      }

      if(TextUtils.isEmpty(cachedHost)) {
         if(TextUtils.isEmpty(RemoteConfig.host)) {
            RemoteConfig.loadConfig(context);
         }

         cachedHost = RemoteConfig.host;
      }

      return cachedHost;
   }

   /**
    * A null context, or a configured value of zero or less, falls back to 15000.
    */
   public static int getPreloadAdInterval(Context context) {
      if(context != null) {
         int interval = AdHelper.getConfigInt(context, "pre_load_ad_interval", 15000);
         if(interval > 0) {
            return interval;
         }
      }

      return 15000;
   }

   public static boolean isSpecialDownloaderSupported(Context context) {
      // A null context counts as supported without reading the config.
      return context == null?true:AdHelper.getConfigBoolean(context, "is_support_special_downloader", true);
   }

   /**
    * Debug mode reads its own key, which defaults to on. Otherwise is_enable_exit_review_ad
    * defaults to off: an empty value leaves flag at "0", so the result is false.
    */
   public static boolean isExitReviewAdEnabled(Context context) {
      boolean debug = UserSettings.getInstance(context).enableDebug;
      String flag = "0";
      if(debug) {
         flag = AdHelper.getAdConfigValue(AppLogger.decode(""), "1");
         if(TextUtils.isEmpty(flag)) {
            flag = "1";
         }
      } else {
         String config = AdHelper.getAdConfigValue("is_enable_exit_review_ad", "0");
         if(!TextUtils.isEmpty(config)) {
            flag = config;
         }
      }

      return flag.equals("1");
   }

   public static boolean isWatermarkEnabled(Context context) {
      String key = UserSettings.getInstance(context).enableDebug?AppLogger.decode(""):"is_enable_watermark";
      return AdHelper.getConfigBoolean(context, key, false);
   }

   /**
    * A null context gives 50 without reading the config.
    */
   public static int getGaSampleRate(Context context) {
      return context == null?50:AdHelper.getConfigInt(context, "ga_sample_rate", 50);
   }

   /**
    * Same rule as isMethod40Enabled, applied to is_enable_method_42.
    */
   public static boolean isMethod42Enabled(Context context, String domain) {
      if(context != null) {
         String config = AdHelper.getAdConfigValue("is_enable_method_42", "1");
         return (TextUtils.isEmpty(config)?"1":config).equals("1");
      } else {
         return false;
      }
   }

   /**
    * Unlike most flags here, a missing or empty value means off.
    */
   public static boolean isReloadEnabled(Context context) {
      String reloadFlag = AdHelper.getAdConfigValue("is_enable_reload", "0");
      return (TextUtils.isEmpty(reloadFlag)?"0":reloadFlag).equals("1");
   }

   public static boolean matchesAdList(Context context, String url) {
      // The list is cached before the context check and kept once it is non-empty; an empty cache
      // is read again on each call.
      if(TextUtils.isEmpty(cachedAdList)) {
         cachedAdList = AdHelper.getConfigString(context, "ad_list", AppLogger.decode(""));
      }

      String adList = cachedAdList;
      if(context == null) {
         return false;
      }

      try {
         if(TextUtils.isEmpty(url)) {
            return false;
         }

         if(TextUtils.isEmpty(adList)) {
            return false;
         }

         JSONArray array = new JSONArray(adList);
         for(int index = 0; index < array.length(); ++index) {
            // getString throws on an entry that is not a string; the exception is caught and
            // reported, and the whole call returns false.
            String keyword = array.getString(index);
            // Only the URL is lowercased. A URL containing "ADS" matches the keyword "ads", but a
            // keyword "Ads" in the list can never match.
            if(!TextUtils.isEmpty(keyword) && url.toLowerCase().contains(keyword)) {
               return true;
            }
         }

         return false;
      } catch (Exception e) {
         StringUtils.reportException(e, context, e);
         return false;
      }
   }

   public static boolean isSplashAdEnabled(Context context) {
      String isSplashAdEnabled = AdHelper.getAdConfigValue("is_enable_splash_ad", "1");
      String flag = TextUtils.isEmpty(isSplashAdEnabled)?"1":isSplashAdEnabled;
      Log.e("riley_splash", StringUtils.newBuilder("is_enable_splash_ad").append(String.valueOf(!flag.equals("1"))).toString());
      return flag.equals("1");
   }

   /**
    * Debug mode takes testSplash from UserSettings; otherwise splash_duration_test is read with
    * default "-1". A null value is turned into an empty string before matching.
    */
   public static int getSplashDuration(Context context) {
      String duration;
      if(UserSettings.getInstance(context).enableDebug) {
         duration = UserSettings.getInstance(context).testSplash;
      } else {
         duration = AdHelper.getAdConfigValue("splash_duration_test", "-1");
      }

      if(duration == null) {
         duration = "";
      }

      int choice = -1;
      // This is a string switch on hashCode: 48 and 49 are the hash codes of "0" and "1", and
      // equals confirms each match. Cases 50 and 51 compare against decoded strings. For example,
      // "1" gives choice 1 and returns 4000. "-1" or an empty string matches no case, so
      // splash_show_duration is read, with 3500 as the default.
      switch(duration.hashCode()) {
      case 48:
         if(duration.equals("0")) {
            choice = 0;
         }
         break;
      case 49:
         if(duration.equals("1")) {
            choice = 1;
         }
         break;
      case 50:
         if(duration.equals(AppLogger.decode(""))) {
            choice = 2;
         }
         break;
      case 51:
         if(duration.equals(AppLogger.decode(""))) {
            choice = 3;
         }
      }

      switch(choice) {
      case 0:
         return 3500;
      case 1:
         return 4000;
      case 2:
         return 4500;
      case 3:
         return 5000;
      default:
         return AdHelper.getConfigInt(context, "splash_show_duration", 3500);
      }
   }

   public static boolean isSpecialFullAdEnabled(Context context) {
      String flag = AdHelper.getAdConfigValue("is_enable_special_full_ad", "1");
      return (TextUtils.isEmpty(flag)?"1":flag).equals("1");
   }

   /**
    * Reads the same flag twice, once for the log and once for the result; the default is true.
    */
   public static boolean isFullAdInSplashEnabled(Context context) {
      Log.e("riley_splash", StringUtils.newBuilder("is_show_full_ad_in_splash")
            .append(String.valueOf(AdHelper.getConfigBoolean(context, "is_show_full_ad_in_splash", true))).toString());
      return AdHelper.getConfigBoolean(context, "is_show_full_ad_in_splash", true);
   }

   /**
    * The config is read again while the cached value is 0, so a configured 0 causes a fresh read
    * on every call; 1 means on and any other value means off.
    */
   public static boolean isForegroundMode(Context context) {
      if(foregroundMode == 0) {
         foregroundMode = AdHelper.getConfigInt(context, "is_enable_foreground_mode", 1);
      }

      return foregroundMode == 1;
   }

   public static String getUserAgent(Context context) {
      if(cachedUserAgent == null) {
         cachedUserAgent = AdHelper.getAdConfigValue("user_agent", "");
      }

      // A null or empty read is stored as an empty string, so after the first call the config is
      // never read again.
      if(TextUtils.isEmpty(cachedUserAgent)) {
         cachedUserAgent = "";
      }

      return cachedUserAgent;
   }

   /**
    * A null context gives false; otherwise an empty value counts as on.
    */
   public static boolean isFeatureEnabled(Context context) {
      if(context == null) {
         return false;
      } else {
         String featureEnabled = AdHelper.getAdConfigValue(AppLogger.decode(""), "1");
         return (TextUtils.isEmpty(featureEnabled)?"1":featureEnabled).equals("1");
      }
   }

   public static boolean isMethod39Enabled(Context context, String domain) {
      if(context != null) {
         String config = AdHelper.getAdConfigValue("is_enable_method_39", "1");
         return (TextUtils.isEmpty(config)?"1":config).equals("1");
      } else {
         return false;
      }
   }

   /**
    * The config is read only while the flag is 0; after that, the stored 1 or -1 answers every
    * call.
    */
   public static boolean isParseJsLiveEnabled(Context context) {
      if(parseJsLiveFlag == 0) {
         parseJsLiveFlag = AdHelper.getConfigBoolean(context, "is_enable_parse_js_live_44", false)?1:-1;
      }

      return parseJsLiveFlag == 1;
   }

   public static String getShareImageUrl(Context context) {
      // Only null triggers a read, so an empty URL is cached too and never read again; a non-empty
      // URL is preloaded once, when it is first read.
      if(cachedShareImageUrl == null) {
         String key = UserSettings.getInstance(context).enableDebug?AppLogger.decode(""):"inShare_image_url";
         cachedShareImageUrl = AdHelper.getConfigString(context, key, "");
         if(!TextUtils.isEmpty(cachedShareImageUrl)) {
            // Preload the share image at its original size
            com.bumptech.glide.DrawableRequestBuilder<String> request = com.bumptech.glide.Glide.with(context).load(cachedShareImageUrl);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.preload();
         }
      }

      return cachedShareImageUrl;
   }

   /**
    * Builds a new list on each call from the cached JSON text; invalid JSON is printed and gives
    * an empty list.
    */
   public static ArrayList<String> getManRegexList(Context context) {
      ArrayList<String> regexList = new ArrayList<>();

      try {
         if(manRegexList == null) {
            manRegexList = AdHelper.getConfigString(context, "man_regex_list", "");
         }

         String regexJson = manRegexList;
         if(!TextUtils.isEmpty(regexJson)) {
            JSONArray array = new JSONArray(regexJson);

            for(int index = 0; index < array.length(); ++index) {
               regexList.add(array.optString(index));
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return regexList;
   }

   public static int getRetryTimes(Context context) {
      return context == null ? 2 : AdHelper.getConfigInt(context, "retry_times", 2);
   }

   // Returns 0 when the device locale matches the first configured language, 1 when not, -1 when none is configured
   public static int getLocaleMatchIndex(Context context) {
      try {
         Locale locale = Locale.getDefault();
         String language = locale.getLanguage();
         String country = locale.getCountry();
         int matchIndex = LocaleSettings.languageCodes.length > 0 ? 0 : -1;

         if (LocaleSettings.languageCodes.length > 0) {
            String str = LocaleSettings.languageCodes[0];
            // If the first code contains the decoded string, it must equal the language, that
            // string and the country joined together; otherwise it must equal the bare language. A
            // mismatch sets 1, and later codes are never checked.
            if (str.contains(AppLogger.decode(""))) {
               if (!str.equals(language + AppLogger.decode("") + country)) {
                  matchIndex = 1;
               }
            } else if (!str.equals(language)) {
               matchIndex = 1;
            }
         }

         return matchIndex;
      } catch (Exception e) {
         // Any exception is reported and gives -1, the same value as when no language is
         // configured.
         StringUtils.reportException(e, context, e);
         return -1;
      }
   }

   public static int getRateUsNumbers(Context context) {
      int rateUsNumbers = AdHelper.getConfigInt(context, "rate_us_numbers", 4);
      // Zero or negative values fall back to 4.
      if(rateUsNumbers <= 0) {
         rateUsNumbers = 4;
      }

      return rateUsNumbers;
   }

   /**
    * A null context gives false; otherwise an empty value counts as on.
    */
   public static boolean isPlayWhenFinishEnabled(Context context) {
      if(context == null) {
         return false;
      } else {
         String flag = AdHelper.getAdConfigValue("is_enable_play_when_finish", "1");
         return (TextUtils.isEmpty(flag)?"1":flag).equals("1");
      }
   }

   // Appends the social sites to the given JSON list for matching users
   public static String addSocialSites(Context context, String sites) {
      try {
         // Applies only when versionNewUser is non-negative and AppUtils.isSingapore holds;
         // otherwise the input is returned unchanged. Invalid JSON in sites is printed, and the
         // input is returned as it was.
         if(UserSettings.getInstance(context).versionNewUser >= 0 && AppUtils.isSingapore(context)) {
            JSONArray array;
            if(!TextUtils.isEmpty(sites)) {
               array = new JSONArray(sites);
               array.put("Facebook");
               array.put("Instagram");
               array.put("Twitter");
            } else {
               array = new JSONArray();
               array.put("Facebook");
               array.put("Instagram");
               array.put("Twitter");
            }

            return array.toString();
         }

         return sites;
      } catch (Exception e) {
         e.printStackTrace();
         return sites;
      }
   }

   public static boolean isPremiumEnabled(Context context) {
      // Requires the Play Store package. After that, any non-zero premiumUserType is on regardless
      // of the config; otherwise the config flag decides, read from a test key in debug mode, with
      // a default of true.
      if(!FormatUtils.isAppInstalled(context, "com.android.vending")) {
         return false;
      } else if(UserSettings.getInstance(context).premiumUserType != 0) {
         return true;
      } else {
         return AdHelper.getConfigBoolean(context, UserSettings.getInstance(context).enableDebug?"is_enable_premium_test":"is_enable_premium", true);
      }
   }

   /**
    * Same lookup order as getLabel, using the key method_42 and falling back to
    * RemoteConfig.method42.
    */
   public static String getMethod42(Context context) {
      try {
         if(TextUtils.isEmpty(cachedMethod42)) {
            cachedMethod42 = AdHelper.getConfigString(context, "method_42", "");
         }
      } catch (Exception e) {
         StringUtils.reportException(e, context, e);
      }

      if(TextUtils.isEmpty(cachedMethod42)) {
         if(TextUtils.isEmpty(RemoteConfig.method42)) {
            RemoteConfig.loadConfig(context);
         }

         cachedMethod42 = RemoteConfig.method42;
      }

      return cachedMethod42;
   }

   /**
    * Same lookup order as getLabel, falling back to RemoteConfig.domain.
    */
   public static String getDomain(Context context) {
      try {
         if(TextUtils.isEmpty(cachedDomain)) {
            cachedDomain = AdHelper.getConfigString(context, AppLogger.decode(""), "");
         }
      } catch (Exception e) {
         StringUtils.reportException(e, context, e);
      }

      if(TextUtils.isEmpty(cachedDomain)) {
         if(TextUtils.isEmpty(RemoteConfig.domain)) {
            RemoteConfig.loadConfig(context);
         }

         cachedDomain = RemoteConfig.domain;
      }

      return cachedDomain;
   }
}
