/*
 * Runnable that starts a media fetch through CoreService for an activity, passing the title, the
 * path, and url prefixed with the string RemoteConfig.getSupportEmail returns.
 */
package analytics;

import android.app.Activity;

import app.ui.RemoteConfig;

import com.liulishuo.filedownloader.services.CoreService;

public class ServiceStartTask implements Runnable{
    public final Activity activity;
    public final String title;
    public final String url;
    public final String path;

    public ServiceStartTask(Activity activity, String title, String url, String path) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.path = path;
    }

    @Override
    public void run() {
        CoreService.fetchMedia(activity,
                title,
                RemoteConfig.getSupportEmail(activity) + url,
                path);
    }
}
