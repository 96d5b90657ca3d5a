// Stand-in for Firebase Remote Config (Firebase is not served here). It serves the values set on it with
// setDefaultsAsync (none unless a test sets some, so the app's own defaults apply); a fetch succeeds and changes nothing.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Task.forResult(null);
    }

    /** Sets the values this stand-in serves; each value is kept as its string form. */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        synchronized (values) {
            values.clear();
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return Task.forResult(null);
    }

    /** Succeeds; there is no server, so nothing new is activated (false). */
    public Task<Boolean> fetchAndActivate() {
        Log.d("FirebaseRemoteConfig", "fetchAndActivate: no server, keeping " + values.size() + " values");
        return Task.forResult(false);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        final String value;
        synchronized (values) {
            value = values.get(key);
        }
        return new FirebaseRemoteConfigValue() {
            @Override
            public String asString() {
                return value != null ? value : "";
            }

            @Override
            public int getSource() {
                return value != null ? VALUE_SOURCE_DEFAULT : VALUE_SOURCE_STATIC;
            }
        };
    }
}
