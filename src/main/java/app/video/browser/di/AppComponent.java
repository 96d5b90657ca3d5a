/*
 * Hand-written dependency graph. Each store is reached through a Provider, and the
 * DoubleCheckProvider wrappers make one instance on first get. Application and Context come from
 * AppModule on every get, and the cached providers are built on top of them. The data-model
 * provider also takes preferencesProvider, so it is built after that field. Each paired field
 * holds the same provider object, so either name gives the same instance.
 */
package app.video.browser.di;

import android.app.Application;
import android.content.Context;

import app.inject.factory.AppHelperFactory;
import app.inject.factory.ContextServicesProvider;
import app.inject.factory.DoubleCheckProvider;
import app.inject.factory.DownloadServiceProvider;
import app.inject.factory.PreferencesProvider;
import app.inject.factory.Provider;
import app.media.ApplicationHelper;
import app.settings.AppPreferences;
import app.ui.AppGraph;
import app.ui.HistoryIconStore;
import browser.core.app.dialog.ActionHandler;
import browser.core.app.utils.DataModel;

/**
 * The app graph: one instance of each store, made on first use by the app.inject.factory
 * providers.
 */
public class AppComponent implements ComponentGraph {
    public final AppModule application;
    public final Provider<Application> applicationProvider;
    public final Provider<Context> contextProvider;
    /** The browser settings (also settingsProvider). */
    public final Provider<AppPreferences> preferencesProvider, settingsProvider;
    /** The bookmark store (also appGraphProvider). */
    public final Provider<AppGraph> graphProvider, appGraphProvider;
    /** Favicons and page thumbnails (also historyProvider). */
    public final Provider<HistoryIconStore> prefsProvider, historyProvider;
    public final Provider<ApplicationHelper> databaseHelperProvider;
    public final Provider<DataModel> dataModelProvider;

    @SuppressWarnings("unchecked")
    public AppComponent(AppModule module, Object unused) {
        this.application = module;
        applicationProvider = new ApplicationProvider(module);
        contextProvider = new ContextProvider(module);
        // The chained assignment makes both fields refer to one provider, and so to one
        // AppPreferences.
        preferencesProvider = settingsProvider = new DoubleCheckProvider<>(new ContextServicesProvider(contextProvider));
        graphProvider = appGraphProvider = new DoubleCheckProvider<>(new AppGraphProvider(applicationProvider));
        prefsProvider = historyProvider = new DoubleCheckProvider<>(new PreferencesProvider(applicationProvider));
        databaseHelperProvider = new DoubleCheckProvider<>(new AppHelperFactory(applicationProvider));
        // Built last, because it takes preferencesProvider as well as the application.
        dataModelProvider = new DoubleCheckProvider<>(new DownloadServiceProvider(applicationProvider, preferencesProvider));
    }

    /**
     * Static and independent of the providers above; each call asks the module again.
     */
    public static Application provideApplication(AppModule module) {
        return module.provideApplication();
    }

    public ApplicationHelper getDatabaseHelper() {
        // The first call creates the helper, and later calls return the same one.
        return databaseHelperProvider.get();
    }

    /** Fills the injected fields of an ActionHandler (it has none to fill). */
    public void register(ActionHandler handler) {
    }

    public static final class ApplicationProvider implements Provider<Application> {
        public final AppModule module;

        public ApplicationProvider(AppModule module) {
            this.module = module;
        }

        @Override
        public Application get() {
            // Not cached; every get asks the module again.
            return module.provideApplication();
        }
    }

    public static final class ContextProvider implements Provider<Context> {
        public final AppModule module;

        public ContextProvider(AppModule module) {
            this.module = module;
        }

        @Override
        public Context get() {
            return module.provideContext();
        }
    }

    public static final class AppGraphProvider implements Provider<AppGraph> {
        public final Provider<Application> provider;

        public AppGraphProvider(Provider<Application> provider) {
            this.provider = provider;
        }

        @Override
        public AppGraph get() {
            // A new AppGraph on each call; only the DoubleCheckProvider wrapping this in the
            // constructor makes it a single instance.
            return new AppGraph(provider.get());
        }
    }
}
