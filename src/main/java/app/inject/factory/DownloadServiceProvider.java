/*
 * Builds a new AppDownloadService on every get call, passing the current Application and
 * AppPreferences from the two wrapped providers, in that order.
 */
package app.inject.factory;

import android.app.Application;

import app.settings.AppPreferences;
import app.ui.AppDownloadService;

public final class DownloadServiceProvider implements Provider {

    public final Provider<Application> applicationProvider;
    /**
     * Supplies the AppPreferences argument, whatever its name suggests.
     */
    public final Provider<AppPreferences> contextProvider;

    public DownloadServiceProvider(Provider<Application> applicationProvider, Provider<AppPreferences> contextProvider) {
        this.applicationProvider = applicationProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return new AppDownloadService(applicationProvider.get(), contextProvider.get());
    }
}
