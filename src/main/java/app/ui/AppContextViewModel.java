/*
 * A view model that holds the application-level Context in a public field, so code with only the
 * view model can still reach app resources.
 */
package app.ui;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;

/**
 * 应用程序上下文视图模型
 */
public class AppContextViewModel extends AndroidViewModel {
    public Context context;

    public AppContextViewModel(Application application) {
        super(application);
        this.context = application.getApplicationContext();
    }
}
