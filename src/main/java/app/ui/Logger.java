/*
 * Singleton, extending RemoteConfig, that forwards throwables to Firebase Crashlytics and keeps a
 * static loggingEnabled flag.
 */
package app.ui;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.ads.util.AdHelper;

public class Logger extends RemoteConfig {
    public static Logger instance;
    public static boolean loggingEnabled;

    /**
     * Sets loggingEnabled when the context is null or "use_log" reads true (default true); nothing
     * here ever resets it to false, and lookup failures are only printed.
     */
    public static synchronized void initLogging(Context context) {
        synchronized (Logger.class) {
            try {
                String env = RemoteConfig2.cachedDomain;
                if (context == null || AdHelper.getConfigBoolean(context, "use_log", true)) {
                    loggingEnabled = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Creates the single instance lazily under the class lock.
     */
    public static synchronized Logger getInstance() {
        Logger logger;
        synchronized (Logger.class) {
            if (instance == null) {
                instance = new Logger();
            }
            logger = instance;
        }
        return logger;
    }

    /**
     * A failure inside Crashlytics is swallowed, so reporting never throws back into the caller.
     */
    public void logError(Throwable e) {
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
