package util;

import android.app.Activity;
import android.content.Context;

import ads.BaseAdWrapper;
import app.adlib.base.model.AdError;
import app.ui.CrashReporter;

/** Small string-building helpers and the shared "print and report an exception" helper. */
public class StringUtils {

    public static String concat(String a, String b) {
        return a + b;
    }

    /** Appends a then b to the given builder and returns the builder's text. */
    public static String concat(String a, StringBuilder sb, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder concatBuilder(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }

    /** Prints the exception and hands the throwable to the crash reporter. */
    public static void reportException(Exception e, Context context, Throwable t) {
        e.printStackTrace();
        CrashReporter.getInstance().report(context, t);
    }

    public static void logError(Exception e, Context context, Throwable t) {
        reportException(e, context, t);
    }

    public static void logException(Exception e, Context context, Throwable t) {
        reportException(e, context, t);
    }

    public static void report(Exception e, Context context, Throwable t) {
        reportException(e, context, t);
    }

    public static void handleException(Exception e, Context context, Throwable t) {
        reportException(e, context, t);
    }

    /** Logs the message and reports it to the listener as a failed load. */
    public static void reportFailure(String message, BaseAdWrapper.AdEventListener listener, Activity activity) {
        CrashReporter.getInstance().log(activity, message);
        listener.onLoaded(activity, new AdError(message));
    }
}
