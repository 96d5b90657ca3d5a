package app.video.browser.di;

import android.app.Application;
import android.content.Context;

/**
 * The roots of the app graph: the application and its context.
 */
public class AppModule {
    public final Application application;

    public AppModule(Context context) {
        Context app = context.getApplicationContext();
        this.application = app instanceof Application ? (Application) app : (Application) context;
    }

    public Application provideApplication() {
        return application;
    }

    public Context provideContext() {
        return application;
    }
}
