/*
 * Creates a new AppPreferences on every get call from the Context supplied by the wrapped
 * provider; nothing is cached here.
 */
package app.inject.factory;

import android.content.Context;

import app.settings.AppPreferences;

public final class ContextServicesProvider implements Provider {

    public final Provider<Context> provider;

    public ContextServicesProvider(Provider<Context> provider) {
        this.provider = provider;
    }

    @Override
    public Object get() {
        Context context = provider.get();
        return new AppPreferences(context);
    }
}
