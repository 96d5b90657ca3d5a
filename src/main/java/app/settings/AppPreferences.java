/*
 * Wraps the app's "settings" SharedPreferences and reads or writes individual browser settings by
 * key. Each getter supplies its own default when the key is missing.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A place for the various settings information.
 */
@SuppressWarnings("ConstantConditions")
public class AppPreferences {

    public final SharedPreferences prefs;
    /** The same preferences under the names the screens use. */
    public final SharedPreferences sharedPreferences, sharedPrefs, preferences;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("settings", 0);
        // All four fields refer to one object, so a write made through any of them is visible
        // through the others.
        sharedPreferences = sharedPrefs = preferences = prefs;
    }

    public void setHomePage(String url) {
        // apply() persists the change asynchronously, but later reads on these preferences see the
        // new value at once.
        prefs.edit().putString("home", url).apply();
    }

    public String getHomePage() {
        return prefs.getString("home", "about:home");
    }

    public int getUserAgentChoice() {
        return prefs.getInt("agentchoose", 3);
    }

    public boolean isShowTabsInDrawer(boolean isLandscape) {
        // The default comes from the caller, so an unset key follows the orientation flag passed
        // in.
        return prefs.getBoolean("showTabsInDrawer", isLandscape);
    }

    public String getSearchUrl() {
        return prefs.getString("searchurl",
                "https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=");
    }

    public int getSearchChoice() {
        return prefs.getInt("search", 1);
    }

    public enum SuggestionType {
        SUGGESTION_GOOGLE, SUGGESTION_DUCK, SUGGESTION_BAIDU, SUGGESTION_NONE
    }

    public boolean isPasswordsEnabled() {
        return prefs.getBoolean("passwords", true);
    }

    public boolean isAdBlockEnabled() {
        return prefs.getBoolean("AdBlock", true);
    }

}
