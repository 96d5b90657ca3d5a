/*
 * Sets up the application process: it records a static instance, builds the dependency component,
 * registers a clipboard listener in the main process only, sets crash reporting from the consent
 * state, and puts a download-pausing handler in front of the previous uncaught-exception handler.
 * A background BookmarkLoader moves bookmarks from a legacy file of one JSON object per line into
 * the bookmark store. When no legacy entries were read and the store is empty, it seeds the store
 * from a raw resource instead, then schedules visit counting and asset loading on the IO
 * scheduler. The static instance and component are only set once onCreate has run. The class also
 * builds and caches the foreground download notification and offers helpers for switching threads.
 */
package downloader.videodownloader.privatebrowser.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;

import app.download.config.DownloadApplication;
import com.liulishuo.filedownloader.FileDownloader;

import app.video.browser.di.AppComponent;
import app.video.browser.di.AppModule;
import app.video.browser.di.ComponentGraph;
import app.settings.AppPreferences;
import app.ui.AppGraph;
import app.ui.AppUtils;
import app.ui.CommonUtils;
import app.ui.ConsentUtils;
import app.ui.HistoryItem;
import app.ui.HistoryStore;
import app.ui.MainViewController;
import app.ui.FormatUtils;
import app.ui.UserSettings;
import analytics.DownloadFileUtils;
import app.inject.factory.ClipboardWatcher;
import app.video.browser.utils.helpers.LifecycleAdapter;
import app.inject.factory.ScopedMarker;
import app.reactive.ActionObservable;
import app.reactive.Observable;
import app.media.extract.MediaLinkParser;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateApp extends DownloadApplication {

    /**
     * Set in onCreate; null before the application object has been created.
     */
    public static PrivateApp instance;
    /**
     * Assigned in onCreate once the AppComponent is built; getComponent reads it.
     */
    public static ComponentGraph component;
    public AppPreferences preferences;
    public AppGraph bookmarkManager;
    /**
     * Bound to the main looper in onCreate; runOnMainThread posts through it, so it must exist
     * before that helper is called from a background thread.
     */
    public Handler mainHandler;

    static {
        // vector drawables are not loaded from resources through AppCompat
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(false);
    }

    @Override
    public Notification createNotification() {
        // The notification is cached in a static field, so it is built once per process and every
        // later call returns the same object.
        if (DownloadFileUtils.notification == null) {
            // RemoteViews looks up the layout in the package named here, so this string has to
            // match the package that holds R.layout.notification_layout.
            RemoteViews rv = new RemoteViews("downloader.videodownloader.privatebrowser", R.layout.notification_layout);
            rv.setTextViewText(R.id.tv_app_name, getString(R.string.app_name));
            rv.setTextViewText(R.id.tv_download_complete, getString(R.string.app_name));
            rv.setTextViewText(R.id.tv_name, getString(R.string.service_started));
            // Channels only exist from Android 8.0; on older versions NotificationCompat ignores
            // the channel id given to the builder below.
            if (FormatUtils.isOreoOrLater()) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // IMPORTANCE_LOW keeps the notification silent, and vibration and lights are
                // turned off as well.
                NotificationChannel mChannel = new NotificationChannel("Downloader", "Download Service", NotificationManager.IMPORTANCE_LOW);
                mChannel.setDescription(getString(R.string.clipbroad_listener));
                mChannel.enableVibration(false);
                mChannel.enableLights(false);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Downloader");
            builder.setContent(rv);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentText(getString(R.string.service_started));
            builder.setContentTitle(getString(R.string.all_video_downloader));
            // Tapping the notification opens PrivateMainActivity; FLAG_UPDATE_CURRENT reuses an
            // existing PendingIntent with request code 0 and replaces its extras.
            builder.setContentIntent(PendingIntent.getActivity(this, 0,
                    new Intent(this, PrivateMainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            DownloadFileUtils.notification = builder.build();
        }
        return DownloadFileUtils.notification;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        // instance is assigned before component, so code that reads only instance can run earlier
        // in onCreate than getComponent can.
        instance = this;
        final Context context = getApplicationContext();
        // Created only when no controller exists yet, so a controller made earlier in the process
        // is kept.
        if (MainViewController.instance == null) {
            MainViewController.instance = new MainViewController(context);
        }
        String packageName = getPackageName();
        int pid = android.os.Process.myPid();
        String processName = null;
        // Finds this process's name by matching its pid; if nothing matches, processName stays
        // null and the clipboard setup below is skipped.
        for (ActivityManager.RunningAppProcessInfo processInfo : ((ActivityManager) getSystemService("activity")).getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                processName = processInfo.processName;
                break;
            }
        }
        if (TextUtils.equals(packageName, processName)) {
            // only the main process listens to clipboard changes
            ClipboardWatcher watcher;
            // Locking on the class stops two threads from each creating a separate watcher.
            synchronized (ClipboardWatcher.class) {
                if (ClipboardWatcher.instance == null) {
                    ClipboardWatcher.instance = new ClipboardWatcher(this);
                }
                watcher = ClipboardWatcher.instance;
            }
            // The static listener acts as a once-per-process guard, so repeated setup does not
            // register a second listener.
            if (ClipboardWatcher.clipListener == null) {
                ClipboardWatcher.clipListener = watcher.new PrimaryClipListener();
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) watcher.context.getSystemService("clipboard");
                    if (clipboardManager != null) {
                        ClipboardManager.OnPrimaryClipChangedListener clipListener = ClipboardWatcher.clipListener;
                        if (clipListener != null) {
                            clipboardManager.addPrimaryClipChangedListener(clipListener);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // LogLevel.NONE stops the logger's output; any failure here is only printed and
            // startup goes on.
            com.orhanobut.logger.Logger.init("PRETTYLOGGER").logLevel(com.orhanobut.logger.LogLevel.NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Collection is set on every launch, so a consent change takes effect the next time the
        // process starts.
        if (ConsentUtils.isNonPersonalized(this)) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        } else {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        }
        CommonUtils.appStateRef = new EmptyListener();
        // Wraps the handler that was installed before, so that handler still runs after downloads
        // are paused.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
        AppModule appModule = new AppModule(this);
        AppComponent appComponent = new AppComponent(appModule, null);
        component = appComponent;
        // preferences and bookmarkManager must be set before BookmarkLoader is queued on the next
        // line, because that task calls bookmarkManager.
        preferences = appComponent.preferencesProvider.get();
        bookmarkManager = appComponent.appGraphProvider.get();
        MediaLinkParser.getBackgroundScheduler().execute(new BookmarkLoader());
        preferences.sharedPreferences.getBoolean("leakCanary", false);
        // Registered once for the whole process, so it sees every activity's destruction.
        registerActivityLifecycleCallbacks(new InputMethodFixCallbacks());
        getString(R.string.GA_ID);
        // only this toast setting changes, the other values stay as configured
        es.dmoral.toasty.Toasty.Config.getInstance().allowQueue(false).apply();
    }

    public static ComponentGraph getComponent() {
        // component is null until onCreate reaches its assignment; requireNotNull checks this
        // before the value is returned.
        MediaLinkParser.requireNotNull(component);
        return component;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
        // Replaces the current primary clip under the label "URL"; in the main process the change
        // also reaches the listener registered in onCreate.
        clipboard.setPrimaryClip(ClipData.newPlainText("URL", text));
    }

    /**
     * On the main thread a new Thread is started for every call; on any other thread the runnable
     * runs inline, so the main thread is never blocked.
     */
    public void runOffMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    /**
     * Runs at once when already on the main thread; otherwise it is posted and runs later, after
     * the caller has moved on.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees Glide's in-memory image cache when the system reports low memory.
        com.bumptech.glide.Glide.get(PrivateApp.this).clearMemory();
    }

    /**
     * Runs on the background scheduler from onCreate; it does file I/O and store calls, so it must
     * stay off the main thread.
     */
    public class BookmarkLoader implements Runnable {
        @Override
        public void run() {
            ArrayList<HistoryItem> items = new ArrayList<>();
            File bookmarkFile = new File(PrivateApp.this.getFilesDir(), "bookmarks.dat");
            FileInputStream in = null;
            BufferedReader reader = null;
            try {
                // Each line must hold title, url, folder and order; a line lacking "order" throws
                // JSONException from getInt and is dropped, while the other lines are kept.
                if (bookmarkFile.exists() && bookmarkFile.isFile()) {
                    in = new FileInputStream(bookmarkFile);
                    reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        try {
                            JSONObject json = new JSONObject(line);
                            HistoryItem item = new HistoryItem();
                            item.setTitle(json.getString("title"));
                            item.setUrl(json.getString("url"));
                            item.setFolder(json.getString("folder"));
                            item.order = json.getInt("order");
                            item.icon = (R.drawable.ic_bookmark);
                            items.add(item);
                        } catch (JSONException e) {
                            Log.e("LegacyBookmarkManager", "Can't parse line " + line, e);
                        }
                    }
                    AppUtils.closeQuietly(reader);
                    AppUtils.closeQuietly(in);
                    // Nulling the references after closing keeps the finally block from closing
                    // the same streams a second time.
                    reader = null;
                    in = null;
                    // the legacy file is removed once it has been read
                    bookmarkFile.delete();
                }
            } catch (IOException e) {
                // Entries read before the I/O error stay in items and are still inserted; the file
                // is deleted so a broken file is not read again on every launch.
                Log.e("LegacyBookmarkManager", "Error reading the bookmarks file", e);
                AppUtils.closeQuietly(reader);
                AppUtils.closeQuietly(in);
                reader = null;
                in = null;
                bookmarkFile.delete();
            } catch (Throwable t) {
                // Any other failure throws away every entry read so far, and the legacy file is
                // not deleted in this case.
                items.clear();
            } finally {
                AppUtils.closeQuietly(reader);
                AppUtils.closeQuietly(in);
            }
            Observable observable;
            // Defaults are only loaded when no legacy entries were read and the store is empty, so
            // later launches do not add them again.
            if (!items.isEmpty()) {
                observable = bookmarkManager.insertBookmarks(items);
                // The scheduler has to be set before subscribe so that the insert runs on the IO
                // scheduler.
                observable.workScheduler = MediaLinkParser.getIoScheduler();
                observable.subscribe();
            } else if (bookmarkManager.getBookmarkCount() == 0L) {
                // no bookmarks yet: load the bundled defaults
                ArrayList<HistoryItem> defaultItems = new ArrayList<>();
                InputStream rawStream = null;
                BufferedReader rawReader = null;
                try {
                    rawStream = PrivateApp.this.getResources().openRawResource(R.raw.default_bookmarks);
                    rawReader = new BufferedReader(new InputStreamReader(rawStream));
                    String line;
                    while ((line = rawReader.readLine()) != null) {
                        try {
                            JSONObject json = new JSONObject(line);
                            HistoryItem item = new HistoryItem();
                            item.setTitle(json.getString("title"));
                            item.setUrl(json.getString("url"));
                            item.setFolder(json.getString("folder"));
                            item.order = json.getInt("order");
                            item.icon = (R.drawable.ic_bookmark);
                            defaultItems.add(item);
                        } catch (JSONException e) {
                            Log.e("BookmarkExporter", "Can't parse line " + line, e);
                        }
                    }
                } catch (IOException e) {
                    Log.e("BookmarkExporter", "Error reading the bookmarks file", e);
                } catch (Throwable ignored) {
                    // other failures go on with the entries read so far
                } finally {
                    AppUtils.closeQuietly(rawReader);
                    AppUtils.closeQuietly(rawStream);
                }
                // defaultItems may be empty when the resource fails to read, and the insert is
                // still subscribed.
                observable = bookmarkManager.insertBookmarks(defaultItems);
                observable.workScheduler = MediaLinkParser.getIoScheduler();
                observable.subscribe();
            }
            // reading the map makes sure the store class is initialized
            Map<String, Integer> keyIndex = HistoryStore.keyIndex;
            // Visit counting and asset loading are subscribed separately, and nothing orders one
            // relative to the other.
            HistoryStore.CountVisitsTask countVisitsTask = new HistoryStore.CountVisitsTask();
            Observable countObservable = new ActionObservable(countVisitsTask);
            countObservable.workScheduler = MediaLinkParser.getIoScheduler();
            countObservable.subscribe();
            // Receives the application so the task can reach its resources.
            HistoryStore.LoadAssetListTask loadAssetListTask = new HistoryStore.LoadAssetListTask(PrivateApp.this);
            Observable loadObservable = new ActionObservable(loadAssetListTask);
            loadObservable.workScheduler = MediaLinkParser.getIoScheduler();
            loadObservable.subscribe();
        }
    }


    public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
        /**
         * The handler that was installed before this one; it may be null.
         */
        public final Thread.UncaughtExceptionHandler defaultHandler;

        public ExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
            this.defaultHandler = defaultHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Downloads are paused before the process goes down unless debugging is enabled in
            // user settings.
            if (!UserSettings.getInstance(PrivateApp.this).enableDebug) {
                // reading the field makes sure the class is initialized
                FileDownloader.getImpl().pauseAll();
            }
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            } else {
                // With no earlier handler to delegate to, the process ends with exit status 2.
                System.exit(2);
            }
        }
    }

    /**
     * On API level 23 and below, this releases the input method's hold on a view that belongs to
     * an activity being destroyed.
     */
    public class InputMethodFixCallbacks extends LifecycleAdapter {

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (Build.VERSION.SDK_INT <= 23) {
                InputMethodManager imm = (InputMethodManager) PrivateApp.this.getSystemService("input_method");
                // The method lookup is cached in a static field shared by all activities; if the
                // lookup fails, the field stays null and the lookup is tried again on the next
                // destroy.
                if (CommonUtils.reflectMethod == null) {
                    try {
                        CommonUtils.reflectMethod = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
                    } catch (NoSuchMethodException ignored) {
                    }
                }
                try {
                    // The field is looked up on every call; if it is missing, the exception below
                    // makes the callback return without doing anything.
                    Field servedViewField = InputMethodManager.class.getDeclaredField("mNextServedView");
                    servedViewField.setAccessible(true);
                    Object servedView = servedViewField.get(imm);
                    // only release the input when the served view belongs to the destroyed activity
                    if (!(servedView instanceof View) || ((View) servedView).getContext() != activity) {
                        return;
                    }
                    Method method = CommonUtils.reflectMethod;
                    // Without the method there is nothing to invoke, so the callback stops here.
                    if (method == null) {
                        return;
                    }
                    method.setAccessible(true);
                } catch (IllegalAccessException | NoSuchFieldException ignored) {
                    return;
                }
                try {
                    // Any failure while invoking the method is ignored, so destroying an activity
                    // never throws from this callback.
                    CommonUtils.reflectMethod.invoke(imm);
                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * Carries only a reference to this application; onCreate stores one in
     * CommonUtils.appStateRef.
     */
    public class EmptyListener implements ScopedMarker {
        public PrivateApp app = PrivateApp.this;
    }


}
