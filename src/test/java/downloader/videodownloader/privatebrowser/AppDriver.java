package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.bridania.widgit.life.RateFileLife;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import analytics.DownloadNotificationManager;
import analytics.DownloadTask;
import app.ads.util.AdHelper;
import app.inject.factory.ClipboardWatcher;
import app.inject.factory.CopyUrlNotifier;
import app.media.extract.SuggestionProvider;
import app.ui.CallbackHolder;
import app.ui.FileStorage;
import app.ui.MainViewController;
import app.ui.UserSettings;
import app.ui.YoutubeTipDialog;
import browser.home.BrowserTab;
import main.app.core.registry.MediaRegistry;

import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

/** Starts the app the way the host does; shared by the start driver and the job tests. */
public final class AppDriver {
    public static Activity splash;
    /** The main screen's controller, to take it through pause and resume as the host does. */
    public static org.robolectric.android.controller.ActivityController<? extends Activity> mainController;

    private AppDriver() {
    }

    /**
     * Robolectric gives every test a new Application but keeps the classes, so the app's static
     * state (singletons holding an earlier test's app, its screens subscribed to the event bus...)
     * would outlive it. Before each test's Application is created, Robolectric calls this plugin
     * (listed in META-INF/services), which takes that state back to what a new process has.
     */
    public static final class FreshProcess implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            try {
                resetAppState();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void resetAppState() throws ReflectiveOperationException {
        UserSettings.instance = null;
        FileStorage.downloadDir = null;
        app.media.DownloadManager.instance = null;
        analytics.DownloadManager.instance = null;
        DownloadNotificationManager.instance = null;
        MainViewController.instance = null;
        MediaRegistry.listener = null;
        CallbackHolder.callback = null;
        SuggestionProvider.httpClient = null;
        ClipboardWatcher.instance = null;
        ClipboardWatcher.clipListener = null;
        CopyUrlNotifier.instance = null;
        YoutubeTipDialog.isShowing = false;
        RateFileLife.showRatePending = false;
        RateFileLife.rateRequested = false;
        AdHelper.pendingFlag = false;
        BillingClient.clearTestPurchases();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // FileProvider keeps the roots it resolved; each test's app has its own data dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The manifest's Application is already created by Robolectric. Launches the manifest's
     * LAUNCHER activity, runs its splash timer out on the main looper, then builds the activity
     * the splash started (the main screen).
     */
    public static PrivateMainActivity startMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        splash = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the splash started no activity");
        }
        Class<? extends Activity> nextClass =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        mainController = Robolectric.buildActivity(nextClass, next).setup();
        Activity main = mainController.get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PrivateMainActivity) main;
    }

    /** Taps the home grid's first tile of this type; returns its position. */
    public static int tapHomeTile(BrowserTab tab, int type) {
        for (int i = 0; i < tab.gateItems.size(); i++) {
            if (tab.gateItems.get(i).type == type) {
                tab.gridWebsites.performItemClick(null, i, i);
                return i;
            }
        }
        throw new AssertionError("no home tile of type " + type);
    }

    /** Installs the Play Store app, which the billing and store code look for. */
    public static void installPlayStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }

    /** Picks an item of the main screen's menu and builds the screen it starts. */
    public static <T extends Activity> T openFromMenu(PrivateMainActivity main, int itemId, Class<T> expected) {
        main.findViewById(R.id.main_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Runs the main looper until the condition holds (the app works on other threads too). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A server on 127.0.0.1 (a free port) that answers every path with the handler. */
    public static HttpServer serve(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Grants storage access and stores a finished download of {@code name}: its file and its record, without the download chain. */
    public static File finishedDownload(Context context, String name, int type) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(FileStorage.getDownloadDir(context));
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        DownloadTask task = new DownloadTask();
        task.url = "http://127.0.0.1/page.html";
        task.sourceUrl = "http://127.0.0.1/" + name;
        task.fileName = name;
        task.directory = dir.getAbsolutePath();
        task.type = type;
        task.status = 2;
        task.createdTime = System.currentTimeMillis();
        app.media.DownloadManager.getInstance().insertTask(context, task);
        return file;
    }

    /** The texts (or hints) of the visible TextViews under a view; adapter views list their items. */
    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, (ViewGroup) view), out);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
