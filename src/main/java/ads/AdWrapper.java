package ads;

import android.content.Context;

/** An ad id resolved from the ad config, with the context and config it came from. */
public class AdWrapper {
    public final Context context;
    public final int id;
    public final AdPlaceholder config;

    public AdWrapper(Context context, int id, AdPlaceholder config) {
        this.context = context;
        this.id = id;
        this.config = config;
    }
}
