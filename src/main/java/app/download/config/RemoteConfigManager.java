/*
 * Wraps Firebase Remote Config: building the single instance starts one fetchAndActivate, and
 * getString reads values with a caller-supplied default. The constructor sets fetch settings,
 * attaches a success and a failure listener, and reports the outcome through FetchCallback. The
 * listeners clear fetchInProgress, and a success also stores lastFetchTime. Only the first
 * getInstance call constructs, so only that call's callback hears the fetch result; later callers
 * get the same object, and their callbacks are never called.
 */
package app.download.config;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import browser.app.core.util.DebugSettings;

public class RemoteConfigManager {

    public static RemoteConfigManager instance;
    /**
     * Static and starting at -1, so the first construction in a process sees more than twelve
     * hours elapsed and fetches.
     */
    public static long lastFetchTime = -1;
    public FirebaseRemoteConfig remoteConfig;
    public boolean fetchInProgress = false;

    public RemoteConfigManager(final FetchCallback callback) {
        synchronized (this) {
            try {
                remoteConfig = FirebaseRemoteConfig.getInstance();
                long passed = System.currentTimeMillis() - lastFetchTime;
                // 12 * 60 * 60 * 1000 is 43,200,000 ms. If the last success was less than twelve
                // hours ago, the callback gets false at once and no fetch starts.
                if (passed > 12 * 60 * 60 * 1000) {
                    lastFetchTime = -1;
                    if (!fetchInProgress) {
                        fetchInProgress = true;
                        FetchSuccessListener successListener = new FetchSuccessListener(callback);
                        FetchFailureListener failureListener = new FetchFailureListener(callback);
                        // Debug builds use no minimum fetch interval
                        FirebaseRemoteConfigSettings settings;
                        if (DebugSettings.isDebug) {
                            FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
                            builder.setMinimumFetchIntervalInSeconds(0L);
                            builder.setFetchTimeoutInSeconds(60L);
                            settings = builder.build();
                        } else {
                            FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
                            // Release builds let Firebase reuse values fetched within the last
                            // 3600 seconds instead of contacting the server.
                            builder.setMinimumFetchIntervalInSeconds(3600L);
                            builder.setFetchTimeoutInSeconds(60L);
                            settings = builder.build();
                        }
                        FirebaseRemoteConfig config = remoteConfig;
                        config.setConfigSettingsAsync(settings);
                        // Runs asynchronously: the constructor returns before either listener
                        // fires, and fetchInProgress stays true until one does.
                        remoteConfig.fetchAndActivate().addOnSuccessListener(successListener).addOnFailureListener(failureListener);
                    } else {
                        if (callback != null) {
                            callback.onFetchComplete(false);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFetchComplete(false);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFetchComplete(false);
                }
                fetchInProgress = false;
            }
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            if (remoteConfig == null) {
                remoteConfig = FirebaseRemoteConfig.getInstance();
            }
            Log.e("FirebaseRemoteConfig_", "_" + key);
            Log.e("FirebaseRemoteConfig_2", "_" + defaultValue);
            Log.e("FirebaseRemoteConfig__", "++" + remoteConfig.getValue(key));
            if (!TextUtils.isEmpty(key)) {
                FirebaseRemoteConfigValue value = remoteConfig.getValue(key);
                String result;
                // A static source means the key has neither a fetched value nor an in-app default,
                // so the caller's default is returned.
                if (value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
                    result = defaultValue;
                } else {
                    result = value.asString();
                    // The exception thrown here is caught below, so a null value also yields
                    // defaultValue.
                    if (result == null) {
                        throw new IllegalArgumentException("Value is null, and cannot be converted to the desired type.");
                    }
                }
                return result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached for an empty key and after any exception.
        return defaultValue;
    }

    public static RemoteConfigManager getInstance(FetchCallback callback) {
        synchronized (RemoteConfigManager.class) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager(callback);
                }
                return instance;
            }
        }
    }

    public class FetchFailureListener implements OnFailureListener {

        public final FetchCallback callback;

        public FetchFailureListener(FetchCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Exception e) {
            if (callback != null) {
                callback.onFetchComplete(false);
            }
            fetchInProgress = false;
        }
    }

    public class FetchSuccessListener implements com.google.android.gms.tasks.OnSuccessListener<Object> {

        public final FetchCallback callback;

        public FetchSuccessListener(FetchCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object result) {
            // The task result is the Boolean from fetchAndActivate. It is only logged, and the
            // callback gets true whether or not new values were activated.
            Log.e("ad_log", (Boolean) result + "  x ");
            lastFetchTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onFetchComplete(true);
            }
            fetchInProgress = false;
        }
    }

    /**
     * changed is true only after a successful fetch; every other path, including a skipped fetch,
     * passes false.
     */
    public interface FetchCallback {

        void onFetchComplete(boolean changed);
    }
}
