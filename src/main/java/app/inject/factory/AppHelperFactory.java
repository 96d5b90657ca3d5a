/*
 * Builds a new ApplicationHelper on every get call, taking the Application from the wrapped
 * provider at call time rather than at construction.
 */
package app.inject.factory;

import android.app.Application;

import app.media.ApplicationHelper;

public final class AppHelperFactory implements Provider {

    public final Provider<Application> provider;

    public AppHelperFactory(Provider<Application> provider) {

        this.provider = provider;
    }

    @Override
    public Object get() {

        Application context = provider.get();
        return new ApplicationHelper(context);
    }
}
