/*
 * Returns a new HistoryIconStore on every get call, built from the Application given by the
 * wrapped provider.
 */
package app.inject.factory;

import android.app.Application;

import app.ui.HistoryIconStore;

public final class PreferencesProvider implements Provider {

    public final Provider<Application> provider;

    public PreferencesProvider(Provider<Application> provider) {

        this.provider = provider;
    }

    @Override
    public Object get() {
        return new HistoryIconStore(provider.get());
    }
}
