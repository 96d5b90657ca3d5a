/*
 * Resolves an ad unit id from JSON config and wraps it in an AdWrapper, while subclasses decide
 * whether ads are enabled and how they load. createAd reads the config object for section str2,
 * from the default source or from the source str3, then reads the integer under key str. When
 * useOverride is set, a positive overrideId takes precedence. Only a positive id produces a
 * wrapper; otherwise the result is null.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdConfigLoader extends BaseAdWrapper {
    public AdPlaceholder adConfig = null;
    /**
     * Applies only while useOverride is true and the value is positive, so -1 keeps it inactive.
     */
    public int overrideId = -1;
    public boolean useOverride = false;

    public AdWrapper createAd(Context context, String str, String str2, String str3) {
        int i = 0;
        try {
            if (!TextUtils.isEmpty(str)) {
                String configString;
                if (!(this.adConfig == null || TextUtils.isEmpty(null))) {
                    JSONObject jSONObject = new JSONObject((String) null);
                    configString = jSONObject.getJSONObject(str2).toString();
                } else if (TextUtils.isEmpty(str3)) {
                    // An empty str3 means the default config source is used.
                    configString = app.ads.util.AdHelper.getConfigString(context, str2, "");
                } else {
                    configString = app.ads.util.AdHelper.getConfigStringFrom(context, str3, str2, "");
                }
                if (!TextUtils.isEmpty(configString)) {
                    JSONObject jSONObject2 = new JSONObject(configString);
                    // A missing key gives 0, so for example {"main": 1234} with str "main" yields
                    // 1234, while any other key yields null unless an override applies.
                    i = jSONObject2.optInt(str, 0);
                }
            }
        } catch (JSONException e) {
            // Parse errors are only logged, and i stays 0, so the override check below still
            // decides the result.
            e.printStackTrace();
        }
        // A positive override id replaces the configured one
        if (this.useOverride && this.overrideId > 0) {
            i = this.overrideId;
        }
        if (i > 0) {
            return new AdWrapper(context, i, this.adConfig);
        }
        return null;
    }

    public abstract boolean isEnabled();

    public abstract void requestAd(Context context, LoadResultCallback loadResultCallback);

    public interface LoadResultCallback {
        void onLoadResult(boolean loaded);
    }
}
