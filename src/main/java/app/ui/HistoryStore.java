/*
 * Holds the reactive tasks that read and write the "history" SQLite table through the database
 * helper from the app component. Each task reports to the emitter it is handed: list-producing
 * tasks call onSuccess and then onComplete, and the rest call only onComplete. Tasks that write to
 * the table lock on the helper instance. Static state is shared between tasks: visitCounts is
 * bumped both by a full recount over the table and by each single save, and historyEntries is
 * filled from a bundled asset. The search and top-sites queries each cap their result at five
 * items.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.app.PrivateApp;

import app.media.ApplicationHelper;
import app.video.browser.di.AppComponent;
import app.reactive.CompleteSubscriber;
import app.reactive.OnSubscribeAction;
import app.reactive.SingleAction;
import app.reactive.ItemSubscriber;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class HistoryStore {
    /**
     * Visit counter keyed by base URL, or by the full page URL when SaveHistoryTask cannot confirm
     * the base; a new key starts at 1.
     */
    public static Map<String, Integer> visitCounts = new HashMap();
    /**
     * Both fields point at the same map object as visitCounts, so a put through any of the three
     * is seen through all of them; reassigning one field does not move the others.
     */
    public static Map<String, Integer> columnIndexes = visitCounts, keyIndex = visitCounts;
    /**
     * Only appended to in this file, so each run of LoadAssetListTask adds its parsed pairs after
     * whatever is already here.
     */
    public static List<HistoryItem> historyEntries = new ArrayList();

    /**
     * Removes every history row whose url column equals the given string exactly; zero matches
     * still completes normally.
     */
    public static class DeleteHistoryTask implements OnSubscribeAction {
        public final String url;

        public DeleteHistoryTask(String url) {
            this.url = url;
        }

        @Override
        public void call(CompleteSubscriber emitter) {
            CompleteSubscriber subject = (CompleteSubscriber) emitter;
            ApplicationHelper appShortcutManager = ((AppComponent) PrivateApp.getComponent()).getDatabaseHelper();
            String str = this.url;
            // Locking on the helper serialises this delete with the other writers here that lock
            // the same instance.
            synchronized (appShortcutManager) {
                appShortcutManager.getDatabase().delete("history", "url = ?", new String[]{str});
            }
            subject.onComplete();
        }
    }

    /**
     * Reads the asset one character at a time, offsets each character, and then splits the result
     * into records and fields to fill historyEntries.
     */
    public static class LoadAssetListTask implements OnSubscribeAction {
        public final Context context;

        public LoadAssetListTask(Context context) {
            this.context = context;
        }

        @Override
        public void call(CompleteSubscriber emitter) {
            // Declared outside both try blocks so every exit path, normal or failing, can close
            // it.
            BufferedReader reader = null;
            CompleteSubscriber subject = (CompleteSubscriber) emitter;
            try {
                try {
                    Log.e("robin_json1", "==");
                    reader = new BufferedReader(new InputStreamReader(this.context.getAssets().open("abc")));
                    StringBuilder sb = new StringBuilder();
                    StringBuilder builder = new StringBuilder();
                    Log.e("robin_json2", "==");
                    int index = 0;
                    while (true) {
                        int read = reader.read();
                        int character = read;
                        if (read == -1) {
                            break;
                        }
                        builder.append(character);
                        // each stored value is shifted down by a power of two that cycles with its position
                        sb.append((char) (character + ((int) Math.pow(2.0d, (double) ((index % 49) % 6)))));
                        Log.e("robin_json2", "==" + String.valueOf(character) + String.valueOf((char) (character + ((int) Math.pow(2.0d, (double) ((index % 49) % 6))))));
                        Log.e("robin_json2", "==" + String.valueOf(character));
                        index++;
                    }
                    Log.e("robin_json3", "==" + sb.toString());
                    // Records are split on '@' and fields on '#'; a record with fewer than two
                    // fields, such as an empty trailing one, is skipped, and any fields past the
                    // second are ignored.
                    String[] s = sb.toString().split("@");
                    for (String split : s) {
                        String[] hh = split.split("#");
                        if (hh.length > 1) {
                            HistoryStore.historyEntries.add(new HistoryItem(hh[0], hh[1]));
                        }
                    }
                    // Parsing starts only after the whole asset is read, so a read failure adds
                    // nothing.
                    AppUtils.closeQuietly(reader);
                    subject.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.closeQuietly(reader);
                    subject.onComplete();
                }
            } catch (Throwable th) {
                AppUtils.closeQuietly(reader);
                throw th;
            }
        }
    }

    /**
     * Deletes every row of the history table and then closes the database handle.
     */
    public static class ClearHistoryTask implements OnSubscribeAction {
        public ClearHistoryTask() {
        }

        @Override
        public void call(CompleteSubscriber emitter) {
            CompleteSubscriber subject = (CompleteSubscriber) emitter;
            ApplicationHelper appShortcutManager = ((AppComponent) PrivateApp.getComponent()).getDatabaseHelper();
            synchronized (appShortcutManager) {
                // A null where clause with null arguments matches all rows.
                appShortcutManager.getDatabase().delete("history", null, null);
                // Closing happens while the lock is held, so the other writers that lock the
                // helper cannot use the handle mid-close.
                appShortcutManager.getDatabase().close();
            }
            subject.onComplete();
        }
    }

    /**
     * Emits up to five history items whose host starts with the prefix, keeping one item per host.
     */
    public static class SearchHistoryTask implements SingleAction {
        public final String prefix;

        public SearchHistoryTask(String prefix2) {
            this.prefix = prefix2;
        }

        @Override
        public void call(Object emitter) {
            ItemSubscriber subject = (ItemSubscriber) emitter;
            List<HistoryItem> uniqueMatches = new ArrayList<>();
            List<HistoryItem> history = ((AppComponent) PrivateApp.getComponent()).getDatabaseHelper().getHistory();
            for (int i = 0; i < history.size(); i++) {
                // The prefix is tested against the value AppUtils.getHostName returns for the URL,
                // not against the full URL.
                String title = AppUtils.getHostName(history.get(i).url);
                // A null or empty prefix matches nothing, so the emitted list is empty.
                if (!TextUtils.isEmpty(this.prefix) && title.startsWith(this.prefix)) {
                    int j;
                    for (j = 0; j < uniqueMatches.size(); j++) {
                        if (uniqueMatches.get(j).url.contains(title)) {
                            if (history.get(i).url.length() < uniqueMatches.get(j).url.length()) {
                                uniqueMatches.set(j, history.get(i));
                            }
                            break;
                        }
                    }
                    // j equals the size only when the loop ran to the end without any slot
                    // matching, so the item is new.
                    if (j == uniqueMatches.size()) {
                        uniqueMatches.add(history.get(i));
                    }
                }
                // Stops after five distinct matches, so which five are returned depends on the
                // order that getHistory returns.
                if (uniqueMatches.size() >= 5) {
                    break;
                }
            }
            subject.onSuccess(uniqueMatches);
            subject.onComplete();
        }
    }

    /**
     * Adds one to visitCounts for each history row, keyed by its base URL. Counts build on the
     * existing values, so three rows on one site add 3 each time the task runs.
     */
    public static class CountVisitsTask implements OnSubscribeAction {
        public CountVisitsTask() {
        }

        @Override
        public void call(CompleteSubscriber emitter) {
            CompleteSubscriber subject = (CompleteSubscriber) emitter;
            List<HistoryItem> items = ((AppComponent) PrivateApp.getComponent()).getDatabaseHelper().getHistory();
            for (int i = 0; i < items.size(); i++) {
                String baseSite = AppUtils.getBaseUrl(items.get(i).url);
                if (!TextUtils.isEmpty(baseSite)) {
                    // If the shared map has been set to null, the row is skipped instead of
                    // throwing.
                    if (visitCounts != null && visitCounts.containsKey(baseSite)) {
                        visitCounts.put(baseSite, (visitCounts.get(baseSite))+1);
                    } else if (visitCounts != null){
                        visitCounts.put(baseSite, 1);
                    }
                }
            }
            subject.onComplete();
        }
    }

    /**
     * Emits up to five of the most frequent base URLs in history as HistoryItem entries with the
     * history icon.
     */
    public static class TopSitesTask implements SingleAction {

        /**
         * Reverses the natural order so the largest counts sort first.
         */
        public class DescendingCountComparator implements Comparator<Integer> {
            public DescendingCountComparator() {
            }

            @Override
            public int compare(Integer o1, Integer o2) {
                return Integer.compare(o2, o1);
            }
        }

        public TopSitesTask() {
        }

        @Override
        public void call(Object emitter) {
            ItemSubscriber subject = (ItemSubscriber) emitter;
            Map<String, Integer> hostCounts = new HashMap<>();
            List<Integer> sortedCounts = new ArrayList<>();
            List<HistoryItem> results = ((AppComponent) PrivateApp.getComponent()).getDatabaseHelper().getHistory();
            for (int i = 0; i < results.size(); i++) {
                String host = AppUtils.getBaseUrl(results.get(i).url);
                if (!TextUtils.isEmpty(host)) {
                    // A local tally rebuilt from the table on every call, independent of the
                    // shared visitCounts.
                    hostCounts.put(host, hostCounts.containsKey(host) ? hostCounts.get(host) + 1 : 1);
                }
            }
            // Only the counts are copied and sorted; the hosts are found again later by matching
            // each count.
            for (String key : hostCounts.keySet()) {
                sortedCounts.add(hostCounts.get(key));
            }
            Collections.sort(sortedCounts, new DescendingCountComparator());
            // Works on a copy so each matched host can be removed. With {a:3, b:3, c:1}, sorted
            // [3,3,1], the step d=0 takes one host with 3 and removes it, d=1 finds the other, and
            // d=2 picks c. Which host wins a tie follows HashMap iteration order.
            Map<String, Integer> tempCounts = new HashMap<>(hostCounts);
            // At most five, or fewer when history has fewer distinct hosts.
            int topSiteCount = sortedCounts.size() > 5 ? 5 : sortedCounts.size();
            List<HistoryItem> topSites = new ArrayList<>();
            for (int d = 0; d < topSiteCount; d++) {
                for (String key2 : tempCounts.keySet()) {
                    if (tempCounts.get(key2).equals(sortedCounts.get(d))) {
                        // The item is built from the base URL and its host name, not from any
                        // stored title.
                        HistoryItem topSite = new HistoryItem(key2, AppUtils.getHostName(key2));
                        topSite.iconRes = R.drawable.ic_history;
                        topSites.add(topSite);
                        tempCounts.remove(key2);
                        break;
                    }
                }
            }
            subject.onSuccess(topSites);
            subject.onComplete();
        }
    }

    /**
     * Emits the helper's full history list unchanged and then completes.
     */
    public static class LoadHistoryTask implements SingleAction {
        public LoadHistoryTask() {
        }

        @Override
        public void call(Object emitter) {
            ItemSubscriber subject = (ItemSubscriber) emitter;
            subject.onSuccess(((AppComponent) PrivateApp.getComponent()).getDatabaseHelper().getHistory());
            subject.onComplete();
        }
    }

    /**
     * Inserts or refreshes the history row for the URL, then decides whether its base site
     * responds and bumps visitCounts under either the base or the full URL.
     */
    public static class SaveHistoryTask implements OnSubscribeAction {
        public final Context context;
        public final String title;
        public final String url;

        public SaveHistoryTask(String url2, String title2, Context context2) {
            this.url = url2;
            this.title = title2;
            this.context = context2;
        }

        @Override
        public void call(CompleteSubscriber emitter) {
            CompleteSubscriber subject = (CompleteSubscriber) emitter;
            ApplicationHelper appShortcutManager = ((AppComponent) PrivateApp.getComponent()).getDatabaseHelper();
            String str = this.url;
            String str2 = this.title;
            synchronized (appShortcutManager) {
                ContentValues cv = new ContentValues();
                // A null title is stored as an empty string.
                cv.put("title", str2 == null ? "" : str2);
                cv.put("time", Long.valueOf(System.currentTimeMillis()));
                // Limited to one row, because the query only tests whether the URL already exists.
                Cursor cursor = appShortcutManager.getDatabase().query(false, "history", new String[]{"url"}, "url = ?", new String[]{str}, null, null, null, "1");
                // An existing row only gets a new title and time; its url stays as it is.
                if (cursor.getCount() > 0) {
                    appShortcutManager.getDatabase().update("history", cv, "url = ?", new String[]{str});
                } else {
                    String title3 = str2;
                    if (str2 == null) {
                        title3 = "";
                    }
                    CommonUtils.checkNotNull(str);
                    CommonUtils.checkNotNull(title3);
                    // Re-entering a monitor that this thread already holds is allowed in Java, so
                    // this nested block cannot deadlock against the outer one.
                    synchronized (appShortcutManager) {
                        ContentValues values = new ContentValues();
                        values.put("url", str);
                        values.put("title", title3);
                        values.put("time", Long.valueOf(System.currentTimeMillis()));
                        appShortcutManager.getDatabase().insert("history", null, values);
                    }
                }
                cursor.close();
            }
            String baseSite = AppUtils.getBaseUrl(this.url);
            boolean isBaseFound = false;
            if (!TextUtils.isEmpty(baseSite)) {
                // Base sites that answered before are cached in hostsList, and a hit skips the
                // network request.
                if (UserSettings.getInstance(this.context).hostsList.contains(baseSite)) {
                    isBaseFound = true;
                } else {
                    try {
                        // The request runs on whichever thread executes the task, with 10-second
                        // connect, read and write timeouts, and retries on connection failure.
                        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
                        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
                        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
                        builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
                        builder.retryOnConnectionFailure(true);
                        okhttp3.OkHttpClient client = builder.build();
                        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                        requestBuilder.url(baseSite);
                        okhttp3.Call response = client.newCall(requestBuilder.build());
                        // Only a successful (2xx) response adds the base site to hostsList and
                        // persists the settings.
                        if (response.execute().isSuccessful()) {
                            UserSettings settings = UserSettings.getInstance(this.context);
                            Context appContext = this.context;
                            if (settings.hostsList == null) {
                                settings.hostsList = new ArrayList<>();
                            }
                            settings.hostsList.add(baseSite);
                            settings.saveToPreferences(appContext);
                            isBaseFound = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Falls back to the full URL as the count key. For example, if the base site of a page
            // does not answer, the page URL itself is counted.
            if (!isBaseFound) {
                baseSite = this.url;
            }
            if (visitCounts != null && visitCounts.containsKey(baseSite)) {
                visitCounts.put(baseSite, (visitCounts.get(baseSite))+1);
            } else if (visitCounts != null) {
                visitCounts.put(baseSite, 1);
            }
            subject.onComplete();
        }
    }
}
