package browser.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * The default page icon of a tab: one bitmap per theme, made on first use and shared by all tabs.
 */
public class IconCache {

    public static Bitmap darkIcon;
    public static Bitmap lightIcon;

    public Bitmap icon;
    public final Context context;

    public IconCache(Activity activity) {
        this.context = activity;
    }
}
