package app.download.config;

import android.text.TextUtils;
import android.util.Log;

import c.h.b.d.a.x.b.w0;
import c.h.e.x.i_2;
import c.h.e.x.n_2;
import c.h.e.x.p.p_2;

import browser.app.core.util.DebugSettings;

public class RemoteConfigManager {

    public static RemoteConfigManager instance;
    public static long lastFetchTime = -1;
    public i_2 remoteConfig;
    public boolean fetchInProgress = false;

    public RemoteConfigManager(final FetchCallback callback) {
        synchronized (this) {
            try {
                remoteConfig = i_2.b();
                long passed = System.currentTimeMillis() - lastFetchTime;
                if (passed > 12 * 60 * 60 * 1000) {
                    lastFetchTime = -1;
                    if (!fetchInProgress) {
                        fetchInProgress = true;
                        FetchSuccessListener successListener = new FetchSuccessListener(callback);
                        FetchFailureListener failureListener = new FetchFailureListener(callback);
                        // Debug builds use no minimum fetch interval
                        n_2 settings;
                        if (DebugSettings.isDebug) {
                            n_2.b_2 builder = new n_2.b_2();
                            builder.b(0L);
                            builder.a(60L);
                            settings = new n_2(builder, null);
                        } else {
                            n_2.b_2 builder = new n_2.b_2();
                            builder.b(3600L);
                            builder.a(60L);
                            settings = new n_2(builder, null);
                        }
                        i_2 config = remoteConfig;
                        w0.c(config.b, new c.h.e.x.a_2(config, settings));
                        remoteConfig.a().d(successListener).b(failureListener);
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

    public String getConfigString(String key, String defaultValue) {
        try {
            if (remoteConfig == null) {
                remoteConfig = i_2.b();
            }
            Log.e("FirebaseRemoteConfig_", "_" + key);
            Log.e("FirebaseRemoteConfig_2", "_" + defaultValue);
            Log.e("FirebaseRemoteConfig__", "++" + remoteConfig.c(key));
            if (!TextUtils.isEmpty(key)) {
                p_2 value = remoteConfig.c(key);
                String result;
                if (value.b == 0) {
                    result = "";
                } else {
                    result = value.a;
                    if (result == null) {
                        throw new IllegalArgumentException("Value is null, and cannot be converted to the desired type.");
                    }
                }
                return result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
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

    public class FetchFailureListener implements c.h.b.d.h.d_2 {

        public final FetchCallback callback;

        public FetchFailureListener(FetchCallback callback) {
            this.callback = callback;
        }

        @Override
        public void d(Exception e) {
            if (callback != null) {
                callback.onFetchComplete(false);
            }
            fetchInProgress = false;
        }
    }

    public class FetchSuccessListener implements c.h.b.d.h.e_2 {

        public final FetchCallback callback;

        public FetchSuccessListener(FetchCallback callback) {
            this.callback = callback;
        }

        @Override
        public void a(Object result) {
            Log.e("ad_log", (Boolean) result + "  x ");
            lastFetchTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onFetchComplete(true);
            }
            fetchInProgress = false;
        }
    }

    public interface FetchCallback {

        void onFetchComplete(boolean changed);
    }
}
