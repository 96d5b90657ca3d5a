/*
 * Application-scoped view model that forwards the application to AndroidViewModel and keeps no
 * state of its own.
 */
package app.rate;

import android.app.Application;

public class AppViewModel extends androidx.lifecycle.AndroidViewModel {

    public AppViewModel(Application application) {
        super(application);
        application.getApplicationContext();
    }
}
