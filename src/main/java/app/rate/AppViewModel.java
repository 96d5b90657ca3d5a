package app.rate;

import android.app.Application;

public class AppViewModel extends b.q.a_2 {

    public AppViewModel(Application application) {
        super(application);
        application.getApplicationContext();
    }
}
