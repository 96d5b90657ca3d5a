package app.ui;

import android.app.Application;

import app.settings.AppPreferences;
import browser.core.app.utils.DataModel;

/**
 * The browser data the app graph hands to each tab: the application and its settings.
 */
public class AppDownloadService extends DataModel {
    public final Application application;
    public final AppPreferences preferences;

    public AppDownloadService(Application application, AppPreferences preferences) {
        this.application = application;
        this.preferences = preferences;
    }
}
