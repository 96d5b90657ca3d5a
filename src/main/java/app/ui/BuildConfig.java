package app.ui;

import android.content.Context;

import downloader.videodownloader.privatebrowser.app.PrivateApp;

/** The application context for helpers that have no context of their own. */
public class BuildConfig {
    public static Context context = PrivateApp.instance;
}
