/*
 * Reads the JSON asset "index" through ZoeUtils.loadAsset and copies its method_N string values
 * into static fields shared by the whole process. Each getter returns its field and first runs
 * load when that field is empty, so the asset is parsed on first use and again on every call while
 * the value stays empty. loadConfig and loadCache both force a full reload. Fields not tied to any
 * key keep whatever other code assigns to them, starting from an empty string.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import com.zj.lib.zoe.ZoeUtils;

import org.json.JSONObject;

/**
 * 从资源文件读取的配置
 */
public class RemoteConfig {
    /**
     * Every field starts as an empty string, never null; TextUtils.isEmpty on that value is what
     * makes each getter run load.
     */
    public static String tosUrl = "";
    public static String feedbackUrl = "";
    public static String promoTitle = "";
    public static String aboutUrl = "";
    public static String productName = "";
    public static String appName = "";
    public static String bannerUrl = "";
    public static String termsUrl = "";
    public static String copyrightText = "";
    public static String helpUrl = "";
    public static String contactUrl = "";
    public static String privacyUrl = "";
    public static String logoUrl = "";
    /**
     * The methodN fields take the asset key with the same number and have no getter here; they
     * stay empty until loadConfig, loadCache or some getter has run load.
     */
    public static String method2 = "";
    public static String method3 = "";
    public static String method9 = "";
    public static String method10 = "";
    public static String method13 = "";
    public static String method14 = "";
    public static String method15 = "";
    public static String method16 = "";
    public static String companyName = "";
    public static String method17 = "";
    public static String method18 = "";
    public static String method19 = "";
    public static String method20 = "";
    public static String method21 = "";
    public static String method22 = "";
    public static String method23 = "";
    public static String method24 = "";
    public static String supportEmail = "";
    public static String method32 = "";
    public static String method34 = "";
    public static String method35 = "";
    public static String method36 = "";
    public static String supportPhone = "";
    public static String method39 = "";
    public static String method40 = "";
    public static String method41 = "";
    public static String method42 = "";
    public static String method43 = "";
    public static String method44 = "";
    public static String method45 = "";
    public static String method46 = "";
    public static String method51 = "";
    public static String method52 = "";
    public static String method53 = "";
    public static String method54 = "";
    public static String method55 = "";
    public static String method56 = "";
    public static String method57 = "";
    public static String method58 = "";
    public static String method59 = "";
    public static String method60 = "";
    public static String method61 = "";
    public static String method62 = "";
    public static String method63 = "";
    public static String method64 = "";
    public static String method65 = "";
    public static String method66 = "";
    public static String method67 = "";
    public static String method68 = "";
    public static String method69 = "";
    public static String method70 = "";
    // Read by callers under these names; the asset keys that fill them are not named in this tree,
    // so they stay empty (the asset is not decrypted here either).
    public static String domain = "";
    public static String lowerDomain = "";
    public static String fallbackUrl = "";
    public static String wallpaperUrl = "";
    public static String sizePrefix = "";
    public static String urlPrefix = "";
    public static String videoUrlPrefix = "";
    public static String postUrl = "";
    public static String label = "";
    public static String host = "";
    public static String cachedAdUrl = "";
    public static String cachedPromo = "";

    /**
     * Reloads unconditionally, replacing every key-backed field even when its value is already
     * present.
     */
    public static void loadConfig(Context context) {
        load(context);
    }

    /**
     * Identical to loadConfig; both go through load, and nothing here keeps a separate cache.
     */
    public static void loadCache(Context context) {
        load(context);
    }

    /**
     * load never assigns host, so while host is empty each call parses the whole asset again and
     * returns whatever host holds afterward.
     */
    public static String getAdHost(Context context) {
        if (TextUtils.isEmpty(host)) {
            load(context);
        }
        return host;
    }

    /**
     * Returns the method_1 value, loading it through getCompanyName when it is empty.
     */
    public static String getAuthor(Context context) {
        return getCompanyName(context);
    }

    /**
     * Lazy pattern shared by the getters: e.g. a first call while productName is "" runs load,
     * which sets it from method_6; if that key is absent, optString gives "" again, so the next
     * call reloads too.
     */
    public static String getProductName(Context context) {
        if (TextUtils.isEmpty(productName)) {
            load(context);
        }
        return productName;
    }

    public static String getPromoTitle(Context context) {
        if (TextUtils.isEmpty(promoTitle)) {
            load(context);
        }
        return promoTitle;
    }

    public static String getSupportEmail(Context context) {
        if (TextUtils.isEmpty(supportEmail)) {
            load(context);
        }
        return supportEmail;
    }

    public static String getPrivacyUrl(Context context) {
        if (TextUtils.isEmpty(privacyUrl)) {
            load(context);
        }
        return privacyUrl;
    }

    public static String getTermsUrl(Context context) {
        if (TextUtils.isEmpty(termsUrl)) {
            load(context);
        }
        return termsUrl;
    }

    public static String getAboutUrl(Context context) {
        if (TextUtils.isEmpty(aboutUrl)) {
            load(context);
        }
        return aboutUrl;
    }

    public static String getAppName(Context context) {
        if (TextUtils.isEmpty(appName)) {
            load(context);
        }
        return appName;
    }

    /**
     * logoUrl is filled from method_11; getBannerUrl's bannerUrl comes from the next key,
     * method_12.
     */
    public static String getLogoUrl(Context context) {
        if (TextUtils.isEmpty(logoUrl)) {
            load(context);
        }
        return logoUrl;
    }

    public static String getHelpUrl(Context context) {
        if (TextUtils.isEmpty(helpUrl)) {
            load(context);
        }
        return helpUrl;
    }

    /**
     * All or nothing: optString never throws and returns "" for a missing key, so only reading or
     * parsing the asset can fail, and in that case the catch leaves every field with its previous
     * value.
     */
    public static void load(Context context) {
        try {
            JSONObject json = new JSONObject(ZoeUtils.loadAsset(context.getAssets(), "index"));
            privacyUrl = json.optString("method_0");
            companyName = json.optString("method_1");
            method2 = json.optString("method_2");
            method3 = json.optString("method_3");
            tosUrl = json.optString("method_4");
            feedbackUrl = json.optString("method_5");
            productName = json.optString("method_6");
            promoTitle = json.optString("method_7");
            contactUrl = json.optString("method_8");
            method9 = json.optString("method_9");
            method10 = json.optString("method_10");
            logoUrl = json.optString("method_11");
            bannerUrl = json.optString("method_12");
            method13 = json.optString("method_13");
            method14 = json.optString("method_14");
            method15 = json.optString("method_15");
            method16 = json.optString("method_16");
            method17 = json.optString("method_17");
            method18 = json.optString("method_18");
            method19 = json.optString("method_19");
            method20 = json.optString("method_20");
            method21 = json.optString("method_21");
            method22 = json.optString("method_22");
            method23 = json.optString("method_23");
            method24 = json.optString("method_24");
            json.optString("method_25");
            helpUrl = json.optString("method_28");
            aboutUrl = json.optString("method_29");
            copyrightText = json.optString("method_30");
            supportEmail = json.optString("method_31");
            method32 = json.optString("method_32");
            supportPhone = json.optString("method_33");
            method34 = json.optString("method_34");
            method35 = json.optString("method_35");
            method36 = json.optString("method_36");
            appName = json.optString("method_37");
            termsUrl = json.optString("method_38");
            method39 = json.optString("method_39");
            method40 = json.optString("method_40");
            method41 = json.optString("method_41");
            method42 = json.optString("method_42");
            method43 = json.optString("method_43");
            method44 = json.optString("method_44");
            method45 = json.optString("method_45");
            method46 = json.optString("method_46");
            method51 = json.optString("method_51");
            method52 = json.optString("method_52");
            method53 = json.optString("method_53");
            method54 = json.optString("method_54");
            method55 = json.optString("method_55");
            method56 = json.optString("method_56");
            method57 = json.optString("method_57");
            method58 = json.optString("method_58");
            method59 = json.optString("method_59");
            method60 = json.optString("method_60");
            method61 = json.optString("method_61");
            method62 = json.optString("method_62");
            method63 = json.optString("method_63");
            method64 = json.optString("method_64");
            method65 = json.optString("method_65");
            method66 = json.optString("method_66");
            method67 = json.optString("method_67");
            method68 = json.optString("method_68");
            method69 = json.optString("method_69");
            method70 = json.optString("method_70");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getBannerUrl(Context context) {
        if (TextUtils.isEmpty(bannerUrl)) {
            load(context);
        }
        return bannerUrl;
    }

    /**
     * tosUrl comes from method_4 and termsUrl from method_38, so getTosUrl and getTermsUrl can
     * return different values.
     */
    public static String getTosUrl(Context context) {
        if (TextUtils.isEmpty(tosUrl)) {
            load(context);
        }
        return tosUrl;
    }

    public static String getContactUrl(Context context) {
        if (TextUtils.isEmpty(contactUrl)) {
            load(context);
        }
        return contactUrl;
    }

    public static String getFeedbackUrl(Context context) {
        if (TextUtils.isEmpty(feedbackUrl)) {
            load(context);
        }
        return feedbackUrl;
    }

    public static String getCopyrightText(Context context) {
        if (TextUtils.isEmpty(copyrightText)) {
            load(context);
        }
        return copyrightText;
    }

    /**
     * This getter also backs getAuthor, so both return the same method_1 value.
     */
    public static String getCompanyName(Context context) {
        if (TextUtils.isEmpty(companyName)) {
            load(context);
        }
        return companyName;
    }

    /**
     * supportPhone is filled from method_33; if that key is absent, every call reloads the asset.
     */
    public static String getSupportPhone(Context context) {
        if (TextUtils.isEmpty(supportPhone)) {
            load(context);
        }
        return supportPhone;
    }
}
