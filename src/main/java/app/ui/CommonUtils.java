/*
 * Provides shared helpers for the downloader screens: analytics logging gated by remote config and
 * user consent, config-driven WebView navigation, download-task recovery and ordering, one shared
 * progress dialog, toasts, storage and network checks, and small URI and StringBuilder utilities.
 * Download tasks use a status counter compared against RemoteConfig2.getRetryTimes, with 1000 and
 * 10000 treated as special values. Tasks are matched to FileDownloader entries by the id it
 * derives from URL plus file path. The static fields hold state shared across calls: the dialog,
 * the cached analytics switch and the rotation counter.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.liulishuo.filedownloader.services.CoreService;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.app.PrivateApp;

import app.ads.util.AdHelper;
import app.AppLogger;
import app.media.DownloadManager;
import app.inject.factory.ScopedMarker;
import analytics.DownloadFileUtils;
import analytics.DownloadTask;
import analytics.MediaInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class CommonUtils {
    public static boolean flagUnused;
    /**
     * The single dialog shared by all progress methods; it is reset to null after dismissal so the
     * next show builds a fresh one.
     */
    public static ProgressDialog progressDialog;
    /**
     * Cast to PrivateApp.EmptyListener when checking consent, so any value stored here must be of
     * that type.
     */
    public static ScopedMarker appStateRef;
    /**
     * Null until the first analytics call works it out; after that the cached answer is reused.
     */
    public static Boolean analyticsEnabled;
    /**
     * Counter advanced by nextRotatingText to pick the next entry.
     */
    public static int rotationIndex;
    public static Method reflectMethod;
    public static long lastTimestamp;

    /**
     * Sends a Firebase event unless analytics is disabled or the user chose non-personalized
     * consent. keys and values are read in pairs by index, and only String and Long values are
     * copied. For example, keys {a, b} with values {"x", 5L} give a="x" and b=5, while an Integer
     * value would be dropped silently.
     */
    public static void sendAnalyticsEvent(Context context, String eventName, String[] keys, Object[] values) {
        if (context == null) {
            return;
        }
        // Computed once: it defaults to enabled and is switched off only when the extended config
        // JSON has enable_FBA set to something other than 1. If the JSON cannot be parsed,
        // analytics stays enabled.
        if (analyticsEnabled == null) {
            boolean flag = true;
            String tempJsonData = AdHelper.getExtendsData(context);
            if (!tempJsonData.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(tempJsonData);
                    if (jsonObject.has("enable_FBA")) {
                        flag = jsonObject.getInt("enable_FBA") == 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            analyticsEnabled = flag;
        }
        if (!analyticsEnabled) {
            return;
        }

        if (appStateRef != null) {
            PrivateApp application = ((PrivateApp.EmptyListener) appStateRef).app;
            if (ConsentUtils.isNonPersonalized(application)) {
                return;
            }
        }
        // Errors while building the bundle or logging, including a values array shorter than keys,
        // are caught and only printed.
        try {
            Bundle bundle = new Bundle();
            for (int i = 0; i < keys.length; i++) {
                Object item = values[i];
                if (item instanceof String) {
                    bundle.putString(keys[i], String.valueOf(values[i]));
                } else if (item instanceof Long) {
                    bundle.putLong(keys[i], (Long) values[i]);
                }
            }
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps sendAnalyticsEvent with Firebase's standard SELECT_CONTENT event, passing content type
     * and item id as two String parameters.
     */
    public static void logSelectContent(Context context, String contentType, String id) {
        sendAnalyticsEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, new String[]{FirebaseAnalytics.Param.CONTENT_TYPE,
                FirebaseAnalytics.Param.ITEM_ID}, new String[]{contentType, id});
    }

    /**
     * Picks at most one remotely configured URL to load into the WebView, based on how CoreService
     * classifies its current URL. The checks run in order: the method-40 branch, then the
     * method-42 branch, then the player-ad branch, then the q branch. Each branch also requires
     * that UrlBlocker does not block browserIdentifier. All exceptions and Errors are swallowed.
     */
    public static void autoLoadUrl(Context context, WebView mWebView, String browserIdentifier, String packageName) {
        try {
            // The site config is loaded before the classification checks below use the current
            // URL.
            CoreService.loadSiteConfig(context, mWebView.getUrl());
            String currentUrl = mWebView.getUrl();
            String resultUrl;
            if (CoreService.Q(context, currentUrl) && RemoteConfig2.isMethod40Enabled(context, packageName)
                    && !UrlBlocker.getInstance().isBlocked(context, browserIdentifier)) {
                String adUrlCross1 = RemoteConfig2.getLabel(context);
                if (!TextUtils.isEmpty(adUrlCross1)) {
                    mWebView.loadUrl(adUrlCross1);
                }
                // Reads the URL again after the possible load. The cached ad URL is used only if
                // the page now contains the configured ad host and suffix.
                String mCurrentUrl = mWebView.getUrl();
                if (!mCurrentUrl.contains(RemoteConfig.getAdHost(context) + AppLogger.get(""))) {
                    return;
                }
                // Fills the cache only when it is empty, so later calls reuse the loaded value.
                if (TextUtils.isEmpty(RemoteConfig.cachedAdUrl)) {
                    RemoteConfig.loadCache(context);
                }
                resultUrl = RemoteConfig.cachedAdUrl;
            } else if (CoreService.r(context, currentUrl) && RemoteConfig2.isMethod42Enabled(context, packageName)
                    && !UrlBlocker.getInstance().isBlocked(context, browserIdentifier)) {
                resultUrl = RemoteConfig2.getMethod42(context);
            } else {
                boolean playerAdEnabled = false;
                if (CoreService.V(context, currentUrl) && context != null) {
                    String configValue = AdHelper.getAdConfigValue(AppLogger.get(""), "1");
                    // An empty config value counts as "1", so this branch is on by default.
                    playerAdEnabled = (TextUtils.isEmpty(configValue) ? "1" : configValue).equals("1");
                }
                if (playerAdEnabled && !UrlBlocker.getInstance().isBlocked(context, browserIdentifier)) {
                    resultUrl = RemoteConfig2.getHost(context);
                } else {
                    if (!CoreService.q(context, currentUrl)) {
                        return;
                    }
                    // 0 = not read yet, 1 = enabled, -1 = disabled
                    if (RemoteConfig2.cachedAdDelay == 0) {
                        RemoteConfig2.cachedAdDelay = AdHelper.getConfigBoolean(context, AppLogger.get(""), true) ? 1 : -1;
                    }
                    boolean flag = RemoteConfig2.cachedAdDelay == 1;
                    if (!flag || UrlBlocker.getInstance().isBlocked(context, browserIdentifier)) {
                        return;
                    }
                    resultUrl = RemoteConfig2.getDomain(context);
                }
            }
            // An empty result from any branch leaves the WebView where it is.
            if (!TextUtils.isEmpty(resultUrl)) {
                mWebView.loadUrl(resultUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enqueues a task only if it is still within the retry limit, is not marked 1000 or 10000,
     * has reload enabled, passes the file check and has a referer accepted by CoreService.T.
     * Setting status to 1000 first means a repeat call skips the task.
     */
    public static void restartStalledTask(Context context, DownloadTask task) {
        if (task.status <= RemoteConfig2.getRetryTimes(context)
                && task.status != 10000
                && task.status != 1000
                && RemoteConfig2.isReloadEnabled(context)
                && DownloadErrorHelper.checkFile(context, task.getFile(context).getAbsolutePath())
                && CoreService.T(context, task.referer)) {
            task.status = 1000;
            DownloadManager.getInstance().enqueue(context, task);
        }
    }

    /**
     * Returns the first task whose FileDownloader id, built from its URL and absolute file path,
     * equals hashId. Tasks in states 1000 to 1002 are never matched. Returns null when nothing
     * matches.
     */
    public static DownloadTask findTaskByHash(Context context, int hashId, ArrayList<DownloadTask> tasks) {
        for (DownloadTask candidate : tasks) {
            if (candidate.state == 1000
                    || candidate.state == 1001
                    || candidate.state == 1002) {
                continue;
            }
            int currentHash = com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(candidate.getUrl(), candidate.getFile(context).getAbsolutePath());
            if (hashId == currentHash) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Handles a queued-task message whose obj must be a DownloadTask. It first tries resumeTask,
     * then refreshes the adapter if a task was re-enqueued. Finally it reports the task to
     * callback when FileDownloader shows it in one of the statuses listed below.
     */
    public static void handleTaskMessage(Context context, Message msg, BaseAdapter adapter, ResultCallback callback) {
        if (context == null) {
            return;
        }
        DownloadTask task = (DownloadTask) msg.obj;
        if (task == null) {
            return;
        }

        if (resumeTask(context, task)) {
            DownloadFileUtils.logEvent(context, AppLogger.get(""), AppLogger.get(""));
            AppLogger.get("");
            Logger.initLogging(context);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        byte status = com.liulishuo.filedownloader.FileDownloader.getImpl().getStatus(task.getUrl(), task.getFile(context).getAbsolutePath());
        // This is the same set of statuses resumeQueuedTasks uses when deciding which tasks to
        // send here.
        if (status == -2 || status == -1 || status == 0 || status == 11 || status == 10) {
            callback.onResult(task);
        }
    }

    /**
     * Builds an ordered list of download ids and posts a what=8 message for each matching task.
     * Runs only if the permission check returns 0 (granted) and context, tasks and handler are all
     * non-null. If task priority is disabled, the list stays empty and nothing is posted.
     */
    public static void resumeQueuedTasks(Context context, ArrayList<DownloadTask> tasks, Handler handler) {
        if (context != null && tasks != null && handler != null
                && androidx.core.content.ContextCompat.checkSelfPermission(context, "") == 0) {
            PriorityTaskQueue queue = PriorityTaskQueue.getInstance(context);
            ArrayList<Integer> prioritizedIds = new ArrayList<>();
            try {
                if (RemoteConfig2.isTaskPriorityEnabled(context)) {
                    // at most the first three downloading ids, then the waiting ones not yet listed
                    if (queue.downloadingIds != null) {
                        // The bound i <= 2 admits indices 0, 1 and 2, so at most three downloading
                        // ids come first.
                        for (int i = 0; i < queue.downloadingIds.size() && i <= 2; i++) {
                            prioritizedIds.add((Integer) queue.downloadingIds.get(i));
                        }
                    }
                    if (queue.waitingIds != null) {
                        for (Integer id : queue.waitingIds) {
                            if (!prioritizedIds.contains(id)) {
                                prioritizedIds.add(id);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().report(context, e);
            } catch (Error e) {
                e.printStackTrace();
                CrashReporter.getInstance().report(context, e);
            }
            for (int i = 0; i < prioritizedIds.size(); i++) {
                int targetId = prioritizedIds.get(i);
                DownloadTask match = findTaskByHash(context, targetId, tasks);
                if (match != null) {
                    byte status = com.liulishuo.filedownloader.FileDownloader.getImpl().getStatus(match.getUrl(), match.getFile(context).getAbsolutePath());
                    if (status == -2 || status == -1 || status == 0 || status == 11 || status == 10) {
                        Message message = Message.obtain();
                        message.obj = match;
                        message.what = 8;
                        // Delays are spaced 100 ms apart by position, so three ids are posted at
                        // 0, 100 and 200 ms.
                        handler.sendMessageDelayed(message, (long) (i * 100));
                    }
                }
            }
        }
    }

    /**
     * Re-enqueues a task whose status has passed the retry limit, clamping status back to that
     * limit. For example, with a limit of 3 and a status of 5, status becomes 3 and the method
     * returns true. Returns false with no change otherwise.
     */
    public static boolean resumeTask(Context context, DownloadTask task) {
        if (context == null) {
            return false;
        }
        if (task.status > RemoteConfig2.getRetryTimes(context)
                && RemoteConfig2.isReloadEnabled(context)
                && CoreService.T(context, task.referer)) {
            task.status = RemoteConfig2.getRetryTimes(context);
            DownloadManager.getInstance().enqueue(context, task);
            return true;
        }
        return false;
    }

    /**
     * True when the task passes the same eligibility checks as restartStalledTask (without the
     * 1000 exclusion) and the task found by its linkedId is also within the retry limit.
     */
    public static boolean hasLinkedTask(Context context, DownloadTask task) {
        if (context != null && task.status <= RemoteConfig2.getRetryTimes(context)
                && task.status != 10000
                && RemoteConfig2.isReloadEnabled(context)
                && DownloadErrorHelper.checkFile(context, task.getFile(context).getAbsolutePath())
                && CoreService.T(context, task.referer)) {
            DownloadTask linked = DownloadManager.getInstance().findByLinkedId(context, task.linkedId);
            if (linked != null && linked.status <= RemoteConfig2.getRetryTimes(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies progress.size onto the first task whose URL equals progress.pageUrl. Then it re-sorts
     * with ScoreComparator and refreshes the adapter. The raw list must hold only DownloadTask
     * objects, or the cast fails.
     */
    public static void updateTaskProgress(BaseAdapter adapter, MediaInfo progress, ArrayList tasks) {
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask t = (DownloadTask) tasks.get(i);
            if (t.getUrl().equals(progress.pageUrl)) {
                t.setSize(progress.size);
                break;
            }
        }
        // A single-element list needs no sort; a sort failure is printed and the list keeps its
        // current order.
        if (tasks.size() > 1) {
            try {
                Collections.sort(tasks, new ScoreComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends one DownloadTask per sorted MediaInfo for the referer to tasks without clearing it
     * first. Known URLs reuse the stored task and mark it existing; unknown ones get a new task
     * filled from the media info.
     */
    public static void loadDownloadTasks(Context context, String referer, ArrayList<DownloadTask> tasks) {
        ArrayList<MediaInfo> downloads = analytics.DownloadManager.getInstance().getSortedTasks(referer);
        for (int i = 0; i < downloads.size(); i++) {
            MediaInfo info = downloads.get(i);
            DownloadTask task = DownloadManager.getInstance().findByUrl(context, info.pageUrl);
            if (task == null) {
                task = TaskFactory.createTask(context, info.pageUrl, info.title, info.mimeType, info.height);
                task.height = info.height;
                task.width = info.width;
                task.thumbnail = info.thumbnail;
                task.setSize(info.size);
                task.extra = info.extra;
                task.displayName = info.getDisplayName();
                // The promo value is loaded lazily so the referer check below can compare against
                // it.
                if (TextUtils.isEmpty(RemoteConfig.cachedPromo)) {
                    RemoteConfig.loadCache(context);
                }
                if (referer.contains(RemoteConfig.cachedPromo)) {
                    task.author = RemoteConfig.getCompanyName(context);
                }
            } else {
                task.existing = true;
                task.height = info.height;
                task.sourceUrl = info.pageUrl;
                task.referer = referer;
            }
            // mimeType and author from the media info override the task's values only when they
            // are non-empty.
            if (!TextUtils.isEmpty(info.mimeType)) {
                task.mimeType = info.mimeType;
            }
            if (!TextUtils.isEmpty(info.author)) {
                task.author = info.author;
            }
            tasks.add(task);
        }
    }

    /**
     * Lists app-specific external storage roots, skipping null entries (a storage volume that is
     * not available) and directories that do not exist.
     */
    public static ArrayList<String> getStoragePaths(Context context) {
        File[] rawDirs = context.getExternalFilesDirs(null);
        ArrayList<String> paths = new ArrayList<>(rawDirs.length + 1);
        for (File dir : rawDirs) {
            if (dir != null && dir.exists()) {
                paths.add(dir.getPath());
            }
        }
        return paths;
    }

    /**
     * Dismisses the shared dialog if it is showing and always clears the reference; failures are
     * printed.
     */
    public static void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses a visible dialog by changing its text, otherwise shows one. On any failure it tears
     * the dialog down. A null message is shown as the text "null".
     */
    public static void showProgressMessage(Context context, String message, boolean cancelable) {
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                showProgressDialog(context, message, cancelable);
            } else {
                progressDialog.setMessage("" + message);
            }
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        } catch (Error e) {
            dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Same teardown as dismissProgress, retried through dismissProgress if dismissal throws.
     */
    public static void dismissProgressDialog(Context context) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Creates the dialog only when none exists, so the context matters only on first creation;
     * later calls reuse the existing instance.
     */
    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setCancelable(cancelable);
            progressDialog.setMessage("" + message);
            progressDialog.show();
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        } catch (Error e) {
            dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Both branches show the same toast; failures are printed and sent to CrashReporter instead of
     * propagating.
     */
    public static void showToast(Context context, CharSequence text, int duration) {
        if (context == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                Toast toast = Toast.makeText(context, "" + text, duration);
                toast.show();
            } else {
                Toast.makeText(context, "" + text, duration).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
    }

    /**
     * Free space on the data partition is available blocks times block size. For example,
     * 1,000,000 blocks of 4096 bytes format as about 4 GB. Any failure yields an empty string.
     */
    public static String getFreeSpaceText(Context context) {
        try {
            File dir = Environment.getDataDirectory();
            StatFs stat = new StatFs(dir.getPath());
            stat.getBlockCount();
            long blockSize = stat.getBlockSize();
            long available = stat.getAvailableBlocks();
            String freeSpace = Formatter.formatFileSize(context, available * blockSize);
            return context.getString(R.string.space_free, freeSpace);
        } catch (VerifyError e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } catch (Error e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * usedBytes actually holds total capacity (block count times block size), and usedSpace is
     * total minus free. For example, with 1000 blocks of 4096 bytes and 250 available: total
     * 4,096,000, free 1,024,000, used 3,072,000. The formatted used and total values fill
     * R.string.free.
     */
    public static String getStorageUsageText(Context context, String path) {
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long blockCount = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            long usedBytes = blockCount * blockSize;
            long freeBytes = availableBlocks * blockSize;
            long usedSpace = usedBytes - freeBytes;

            String usedSpaceString = Formatter.formatFileSize(context, usedSpace);
            String freeSpaceString = Formatter.formatFileSize(context, usedBytes);
            return context.getString(R.string.free, usedSpaceString, freeSpaceString);
        } catch (VerifyError e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } catch (Error e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The counter is advanced before indexing, so the first call returns entry 1 of the six and
     * the sixth call wraps to entry 0.
     */
    public static String nextRotatingText() {
        rotationIndex++;
        ArrayList<String> texts = new ArrayList<>();
        texts.add(AppLogger.get(""));
        texts.add(AppLogger.get(""));
        texts.add(AppLogger.get(""));
        texts.add(AppLogger.get(""));
        texts.add(AppLogger.get(""));
        texts.add(AppLogger.get(""));
        return texts.get(rotationIndex % texts.size());
    }

    /**
     * True if any network known to ConnectivityManager reports connected; a missing service, a
     * null list or any exception gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return false;
            }
            Network[] networks = connMgr.getAllNetworks();
            if (networks == null) {
                return false;
            }
            for (Network net : networks) {
                NetworkInfo info = connMgr.getNetworkInfo(net);
                if (info != null && info.isConnected()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Requires the active network to be available, then reads it again and requires a Wi-Fi type
     * that is connected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectManager.getActiveNetworkInfo();
        if (active != null && active.isAvailable()) {
            active = connectManager.getActiveNetworkInfo();
            return active != null && active.getType() == ConnectivityManager.TYPE_WIFI && active.isConnected();
        }
        return false;
    }

    public static Uri parseValidUri(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return null;
        }
        Uri uri = Uri.parse(uriStr);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        return uri;
    }

    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new RuntimeException("Object must not be null");
        }
    }

    /**
     * REORDER_TO_FRONT brings an existing main activity forward instead of stacking a new one; the
     * item's URL travels as the intent data, and the calling activity is finished.
     */
    public static void openMainWithUrl(final Activity activity, HistoryItem item) {
        Intent intent = new Intent(activity, PrivateMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setData(Uri.parse(item.url));
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Replaces only the first match and does nothing when toFind is absent.
     */
    public static void replaceFirstOccurrence(StringBuilder sb, String toFind, String toreplace) {
        int start = sb.indexOf(toFind);
        if (start >= 0) {
            sb.replace(start, start + toFind.length(), toreplace);
        }
    }

    /**
     * Strips only space characters, not tabs or other whitespace. For example, "  ab " becomes
     * "ab". The length check stops the second loop once the first has emptied an all-space
     * builder.
     */
    public static void trimSpaces(StringBuilder sb) {
        while (sb.indexOf(" ") == 0) {
            sb.replace(0, 1, "");
        }
        while (sb.length() > 0 && sb.lastIndexOf(" ") == sb.length() - 1) {
            sb.replace(sb.length() - 1, sb.length(), "");
        }
    }
}
