package app.ui;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import app.reactive.ItemSubscriber;
import app.reactive.SingleAction;
import app.reactive.SingleObservable;

/** Reads the favicons kept in the app's cache folder, one PNG per site host. */
public class HistoryIconStore {
    public static final String FOLDER = "favicon-cache";

    public final Application application;

    public HistoryIconStore(Application application) {
        this.application = application;
    }

    /** The cache file for the page's host, or null when the url has no host. */
    public File getIconFile(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return new File(new File(application.getCacheDir(), FOLDER), host.hashCode() + ".png");
    }

    /** Emits the cached favicon of the url's site, or null when none is cached. */
    public SingleObservable<Bitmap> loadFavicon(String url) {
        return new SingleObservable<>(new LoadIconAction(url));
    }

    public class LoadIconAction implements SingleAction<Bitmap> {
        public final String url;

        public LoadIconAction(String url) {
            this.url = url;
        }

        @Override
        public void call(ItemSubscriber<Bitmap> subscriber) {
            File file = getIconFile(url);
            Bitmap bitmap = file != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
            subscriber.onSuccess(bitmap);
            subscriber.onComplete();
        }
    }
}
