package downloader.videodownloader.privatebrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.bridania.widgit.life.RateFileLife;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.DownloadNotificationManager;
import app.ads.util.AdHelper;
import app.inject.factory.ClipboardWatcher;
import app.inject.factory.CopyUrlNotifier;
import app.media.extract.SuggestionProvider;
import app.ui.CallbackHolder;
import app.ui.FileStorage;
import app.ui.MainViewController;
import app.ui.UserSettings;
import app.ui.YoutubeTipDialog;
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
