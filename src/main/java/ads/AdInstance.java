package ads;

import android.app.Activity;

/** A loaded ad held by its loader until it is destroyed. */
public class AdInstance {
    public BaseAdWrapper adWrapper;

    public void destroy(Activity activity) {
        adWrapper = null;
    }
}
