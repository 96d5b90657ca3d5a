/*
 * Loads the icon of an APK file on a background thread and shows it in a list item. doInBackground
 * reads the archive at packagePath and returns its icon, or null. onPostExecute, on the main
 * thread, first checks that the item's container still carries packagePath as its tag. It then
 * stores a weak reference in the caller's shared drawableCache and shows the icon.
 */
package app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import util.StringUtils;

public class PackageIconLoader extends AsyncTask {
    public Context context;
    public ImageView imageView;
    public RelativeLayout container;
    public HashMap<String, WeakReference<Drawable>> drawableCache;
    public String packagePath;
    public PackageManager packageManager;

    public PackageIconLoader(Context context, ImageView imageView, RelativeLayout itemView, String packagePath, HashMap<String, WeakReference<Drawable>> drawableCache) {
        this.context = context;
        this.imageView = imageView;
        this.container = itemView;
        this.packagePath = packagePath;
        this.drawableCache = drawableCache;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public Object doInBackground(Object[] params) {
        Context context = this.context;
        PackageManager packageManager = this.packageManager;
        String packagePath = this.packagePath;
        Drawable drawable = null;
        try {
            // Read the icon from an APK file that is not installed
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(packagePath, 0);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Pointing both source directories at the archive lets loadIcon read the icon
                // resources from this file.
                appInfo.sourceDir = packagePath;
                appInfo.publicSourceDir = packagePath;
                drawable = appInfo.loadIcon(packageManager);
            }
        } catch (Exception e) {
            // Any failure is passed to StringUtils.logError, and the task returns null, which
            // onPostExecute ignores.
            StringUtils.logError(e, context, e);
        }
        return drawable;
    }

    @Override
    public void onPostExecute(Object result) {
        Drawable icon = (Drawable) result;
        // The view may have been recycled for another path meanwhile
        if (icon != null && !TextUtils.isEmpty(packagePath) && container.getTag() != null) {
            String str = container.getTag().toString();
            if (str.equals(packagePath)) {
                // A weak reference lets the drawable be reclaimed when nothing else holds it, so
                // readers of drawableCache must expect entries whose drawable is gone.
                drawableCache.put(packagePath, new WeakReference<>(icon));
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(icon);
            }
        }
    }

}
