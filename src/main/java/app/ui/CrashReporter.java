/*
 * Crash and event reporter shared through a lazily built singleton. Text messages and throwables
 * go into two separate in-memory lists under the instance lock, and each one is also written to
 * the Android log. Every other entry point forwards either to log, for text, or to report(Context,
 * Throwable), for exceptions.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash and event reporter: keeps every message and exception it is given (in memory,
 * in the order received) and writes each one to the Android log.
 */
public class CrashReporter {
    public static final String TAG = "CrashReporter";
    /**
     * Created on the first getInstance call. The synchronized method makes every caller get the
     * same instance.
     */
    public static CrashReporter instance;

    /**
     * Nothing in this class removes entries from either list.
     */
    public final List<String> messages = new ArrayList<>();
    public final List<Throwable> exceptions = new ArrayList<>();

    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public synchronized void log(Context context, String message) {
        messages.add(message);
        // String.valueOf logs a null message as "null". The list stores the null itself.
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * logMessage and report(Context, String) both forward to log.
     */
    public void logMessage(Context context, String message) {
        log(context, message);
    }

    public void report(Context context, String message) {
        log(context, message);
    }

    public synchronized void report(Context context, Throwable e) {
        // A null throwable is neither stored nor logged.
        if (e == null) {
            return;
        }
        exceptions.add(e);
        // Logged at warning level with the stack trace.
        Log.w(TAG, e.toString(), e);
    }

    /**
     * These four names all forward to report(Context, Throwable).
     */
    public void reportException(Context context, Throwable e) {
        report(context, e);
    }

    public void recordException(Context context, Throwable e) {
        report(context, e);
    }

    public void logException(Context context, Throwable e) {
        report(context, e);
    }

    public void logError(Context context, Throwable e) {
        report(context, e);
    }
}
