package browser.core.app.utils;

/**
 * Flag set while a tab goes back in its history, so the splash ad is not requested for it.
 */
public class SplashAdManager {

    public static boolean isAdLoading;
}
