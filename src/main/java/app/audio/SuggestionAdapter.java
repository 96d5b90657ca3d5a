/*
 * Supplies the rows of an autocomplete dropdown by merging history prefix matches, top sites or
 * history search results, and search-engine suggestions into one list. Each filter pass starts up
 * to three separate asynchronous lookups. Each result callback first checks that the input field
 * still holds its query, then calls refreshSuggestions. There, a MergeListsTask on the shared
 * suggestionScheduler replaces the matching cached list and rebuilds the combined list.
 * updateDisplayedItems then shows that list, optionally headed by a clipboard URL row, and getView
 * binds the rows, loading favicons for history rows and discarding any that arrive after the row
 * was recycled.
 */
package app.audio;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.media.extract.BaiduSuggestTask;
import app.media.extract.DuckDuckGoSuggestTask;
import app.media.extract.GoogleSuggestTask;
import app.media.extract.MediaLinkParser;

import app.reactive.ActionObservable;
import app.reactive.CompleteSubscriber;
import app.reactive.ItemSubscriber;
import app.reactive.Observable;
import app.reactive.OnSubscribeAction;
import app.reactive.Scheduler;
import app.reactive.SingleAction;
import app.reactive.SingleObservable;
import app.reactive.SingleObserver;
import app.reactive.SinglePoolScheduler;
import app.reactive.Subscription;

import app.ui.AppGraph;
import app.ui.AppUtils;
import app.ui.CrashReporter;
import app.ui.HistoryIconStore;
import app.ui.HistoryItem;
import app.ui.HistoryStore;
import app.ui.IconLoader;

import app.settings.AppPreferences;

import app.video.browser.di.AppComponent;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.app.PrivateApp;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

    /**
     * Static, so it is shared by every adapter instance. Merges and cache clears are scheduled
     * here, while lookups run on the IO and background schedulers.
     */
    public static final Scheduler suggestionScheduler = new SinglePoolScheduler(null);
    /**
     * The three source caches. Each merge replaces only the list it was given and reuses the other
     * two from earlier replies, which is how results from separate lookups combine into one
     * dropdown.
     */
    public final List<HistoryItem> bookmarkItems = new ArrayList<>(5),
            suggestionItems = new ArrayList<>(5),
            historyItems = new ArrayList<>(5);
    /**
     * displayedItems backs getCount, getItem and getView. savedItems receives the saved searches
     * loaded in the constructor.
     */
    public final List<HistoryItem> displayedItems = new ArrayList<>(5), savedItems = new ArrayList<>(5);
    /**
     * Favicon loads still in flight, keyed by url, so a later bind of the same url can unsubscribe
     * the earlier load. IconCallback removes entries when loads finish.
     */
    public final Map<String, Subscription> pendingIcons;
    public final Drawable historyIcon, searchIcon, enterIcon;
    public AutoCompleteTextView inputView;
    public final boolean whiteText;
    public AppGraph graph;
    public AppPreferences appPreferences;
    public Application application;
    public final Context context;
    public HistoryIconStore historyIconStore;
    public AppPreferences.SuggestionType suggestionEngine;
    /**
     * Overwritten by the constructor. When true, remote suggestions are skipped and new rows get
     * the incognito background.
     */
    public boolean incognito = true;

    /**
     * Pulls its collaborators from the app component and reads the suggestion engine from
     * preferences. It then starts loading saved searches on the IO scheduler and loads the row
     * icons. The pending-icon map is created last, so it is in place before any row is bound.
     */
    public SuggestionAdapter(Context context, boolean incognito, AutoCompleteTextView autoCompleteTextView) {
        AppComponent appComponent = (AppComponent) PrivateApp.getComponent();
        this.graph = appComponent.graphProvider.get();
        this.appPreferences = appComponent.settingsProvider.get();
        this.application = AppComponent.provideApplication(appComponent.application);
        this.historyIconStore = appComponent.historyProvider.get();
        this.context = context;
        this.inputView = autoCompleteTextView;
        // Fixed at true, so getView sets every row's title colour to white (-1 is 0xFFFFFFFF).
        this.whiteText = true;
        this.incognito = incognito;
        loadSuggestionEngine();
        Observable savedSearches = this.graph.getSearchObservable();
        savedSearches.workScheduler = MediaLinkParser.getIoScheduler();
        savedSearches.subscribe(new SavedSuggestionsCallback());
        this.searchIcon = IconLoader.loadIcon(context, R.drawable.ic_search, true);
        IconLoader.loadIcon(context, R.drawable.ic_bookmark, true);
        this.historyIcon = IconLoader.loadIcon(context, R.drawable.ic_history, true);
        this.enterIcon = IconLoader.loadIcon(context, R.drawable.ic_enter, true);
        this.pendingIcons = new ConcurrentHashMap<>();
    }

    /**
     * A null list means "keep the cached one" for that slot. The merge runs on
     * suggestionScheduler, and its result reaches ResultsUpdateCallback on the main scheduler.
     * onlyHistory is used twice: as the merge's history-only switch and as the clipboard-row
     * switch.
     */
    public void refreshSuggestions(List bookmarks, List history, List suggestions, boolean onlyHistory) {
        MergeListsTask mergeListsTask = new MergeListsTask(bookmarks, history, suggestions, onlyHistory);
        Observable observable = new SingleObservable<>(mergeListsTask);
        observable.workScheduler = suggestionScheduler;
        observable.callbackScheduler = MediaLinkParser.getMainScheduler();
        observable.subscribe(new ResultsUpdateCallback(onlyHistory));
    }

    /**
     * Reads the "searchSuggestions" preference, defaulting to Google when it is unset. A stored
     * name that is not a SuggestionType constant makes valueOf throw, and that case falls back to
     * SUGGESTION_NONE.
     */
    public void loadSuggestionEngine() {
        AppPreferences settings = this.appPreferences;
        AppPreferences.SuggestionType suggestionType;
        try {
            suggestionType = AppPreferences.SuggestionType.valueOf(settings.preferences.getString("searchSuggestions", AppPreferences.SuggestionType.SUGGESTION_GOOGLE.name()));
        } catch (IllegalArgumentException unused) {
            suggestionType = AppPreferences.SuggestionType.SUGGESTION_NONE;
        }
        this.suggestionEngine = suggestionType;
    }

    // Deletes the cached suggestion files (.sgg) from the cache directory.
    public static class CacheCleaner implements Runnable {
        public final Application application;

        public CacheCleaner(Application application) {
            this.application = application;
        }

        @Override
        public void run() {
            Application app = this.application;
            File file = new File(app.getCacheDir().toString());
            String[] list = file.list(new CacheFileFilter(null));
            int length = list.length;
            int i = 0;
            while (i < length) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(file.getPath());
                stringBuilder.append(File.separator);
                stringBuilder.append(list[i]);
                new File(stringBuilder.toString()).delete();
                i++;
            }
        }

        public static class CacheFileFilter implements FilenameFilter {
            public CacheFileFilter(SavedSuggestionsCallback callback) {
            }

            @Override
            public boolean accept(File file, String str) {
                // The suffix match is case-sensitive, so a name ending in ".SGG" is kept.
                return str.endsWith(".sgg");
            }
        }
    }

    /**
     * getView stores it in the row's own tag so recycled rows skip the view lookups. The title
     * view's separate tag holds the url hash.
     */
    public static class SuggestionViewHolder {
        public final TextView titleView;
        public final TextView urlView;
        public final ImageView iconView;

        public SuggestionViewHolder(View view) {
            this.titleView = view.findViewById(R.id.title);
            this.urlView = view.findViewById(R.id.url);
            this.iconView = view.findViewById(R.id.suggestionIcon);
        }
    }

    public class SavedSuggestionsCallback extends SingleObserver {
        @Override
        public void onSuccess(Object o) {
            List list = (List) o;
            MediaLinkParser.requireNotNull(list);
            SuggestionAdapter.this.savedItems.clear();
            SuggestionAdapter.this.savedItems.addAll(list);
        }
    }


    /**
     * Does its real work through callbacks. performFiltering only starts lookups and returns, and
     * publishResults is empty, so rows change only when a callback feeds refreshSuggestions.
     */
    public static class SuggestionFilter extends Filter {
        public final SuggestionAdapter adapter;

        /**
         * Receives the HistoryFilterTask prefix matches and passes them in the bookmark slot of
         * the merge.
         */
        public class BookmarkResultCallback extends SingleObserver {
            public final String query;
            public final boolean queryEmpty;

            public BookmarkResultCallback(String query, boolean queryEmpty) {
                this.query = query;
                this.queryEmpty = queryEmpty;
            }

            @Override
            public void onSuccess(Object o) {
                List list = (List) o;
                // Results are dropped unless the field still holds the text they were computed
                // for, so a slow reply cannot overwrite a newer query. Both sides are lowercased
                // and trimmed alike.
                if (this.query.equals(SuggestionFilter.this.adapter.inputView.getText().toString().toLowerCase(Locale.getDefault()).trim())) {
                    SuggestionFilter.this.adapter.refreshSuggestions(list, null, null, this.queryEmpty);
                }
            }
        }

        /**
         * Receives top sites or history search results and passes them in the history slot. It
         * drops stale replies with the same lowercased, trimmed comparison as the other callbacks.
         */
        public class HistoryResultCallback extends SingleObserver {
            public final String query;
            public final boolean queryEmpty;

            public HistoryResultCallback(String query, boolean queryEmpty) {
                this.query = query;
                this.queryEmpty = queryEmpty;
            }

            @Override
            public void onSuccess(Object o) {
                List list = (List) o;
                if (this.query.equals(SuggestionFilter.this.adapter.inputView.getText().toString().toLowerCase(Locale.getDefault()).trim())) {
                    SuggestionFilter.this.adapter.refreshSuggestions(null, list, null, this.queryEmpty);
                }
            }
        }

        /**
         * Receives remote engine suggestions and passes them in the suggestion slot, after the
         * same staleness check.
         */
        public class SuggestionResultCallback extends SingleObserver {
            public final String query;
            public final boolean queryEmpty;

            public SuggestionResultCallback(String query, boolean queryEmpty) {
                this.query = query;
                this.queryEmpty = queryEmpty;
            }

            @Override
            public void onSuccess(Object o) {
                List list = (List) o;
                if (this.query.equals(SuggestionFilter.this.adapter.inputView.getText().toString().toLowerCase(Locale.getDefault()).trim())) {
                    SuggestionFilter.this.adapter.refreshSuggestions(null, null, list, this.queryEmpty);
                }
            }
        }

        public SuggestionFilter(SuggestionAdapter suggestionAdapter) {
            this.adapter = suggestionAdapter;
        }

        @Override
        public CharSequence convertResultToString(Object obj) {
            return ((HistoryItem) obj).url;
        }

        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            if (charSequence == null) {
                SuggestionAdapter.ClearListsCallback clearListsCallback = this.adapter.new ClearListsCallback();
                Observable observable = new ActionObservable(clearListsCallback);
                observable.workScheduler = SuggestionAdapter.suggestionScheduler;
                observable.callbackScheduler = MediaLinkParser.getMainScheduler();
                observable.subscribe();
                return filterResults;
            }
            String lowerCase = charSequence.toString().toLowerCase(Locale.getDefault()).trim();
            Observable single;
            boolean suggestionsEnabled = true;
            // queryEmpty uses the untrimmed length. So "   " counts as non-empty here, even though
            // its trimmed form is empty and triggers the top-sites branch. The flag becomes
            // onlyHistory for each merge.
            boolean queryEmpty = charSequence.length() == 0;
            SuggestionAdapter suggestionAdapter = this.adapter;
            // The first lookup is the in-memory prefix scan of history entries. It runs even for
            // an empty query, where it yields an empty list that clears the bookmark cache.
            HistoryFilterTask historyFilterTask = suggestionAdapter.new HistoryFilterTask(lowerCase);
            single = new SingleObservable<>(historyFilterTask);
            single.workScheduler = MediaLinkParser.getIoScheduler();
            single.callbackScheduler = MediaLinkParser.getMainScheduler();
            single.subscribe(new BookmarkResultCallback(lowerCase, queryEmpty));
            // An empty query lists history through TopSitesTask; otherwise history is searched
            // for the query.
            if (TextUtils.isEmpty(lowerCase)) {
                HistoryStore.TopSitesTask backtraceTask = new HistoryStore.TopSitesTask();
                single = new SingleObservable<>(backtraceTask);
            } else {
                HistoryStore.SearchHistoryTask searchHistoryTask = new HistoryStore.SearchHistoryTask(lowerCase);
                single = new SingleObservable<>(searchHistoryTask);
            }
            single.workScheduler = MediaLinkParser.getIoScheduler();
            single.callbackScheduler = MediaLinkParser.getMainScheduler();
            single.subscribe(new HistoryResultCallback(lowerCase, queryEmpty));
            // Remote suggestions are skipped in incognito mode or when the engine is
            // SUGGESTION_NONE.
            if (this.adapter.incognito || this.adapter.suggestionEngine == AppPreferences.SuggestionType.SUGGESTION_NONE) {
                suggestionsEnabled = false;
            }
            // They also run only while MediaLinkParser.isReady is false. The engine then picks the
            // Google, DuckDuckGo or Baidu task.
            if (suggestionsEnabled && !MediaLinkParser.isReady) {
                SuggestionAdapter suggestionAdapter2 = this.adapter;
                if (suggestionAdapter2.suggestionEngine == AppPreferences.SuggestionType.SUGGESTION_GOOGLE) {
                    GoogleSuggestTask googleSuggestTask = new GoogleSuggestTask(suggestionAdapter2.application, lowerCase);
                    single = new SingleObservable<>(googleSuggestTask);
                } else {
                    suggestionAdapter2 = this.adapter;
                    if (suggestionAdapter2.suggestionEngine == AppPreferences.SuggestionType.SUGGESTION_DUCK) {
                        DuckDuckGoSuggestTask duckDuckGoSuggestTask = new DuckDuckGoSuggestTask(suggestionAdapter2.application, lowerCase);
                        single = new SingleObservable<>(duckDuckGoSuggestTask);
                    } else {
                        suggestionAdapter2 = this.adapter;
                        if (suggestionAdapter2.suggestionEngine == AppPreferences.SuggestionType.SUGGESTION_BAIDU) {
                            BaiduSuggestTask baiduSuggestTask = new BaiduSuggestTask(suggestionAdapter2.application, lowerCase);
                            single = new SingleObservable<>(baiduSuggestTask);
                        } else {
                            // Any other engine value subscribes a plain
                            // SingleObservable.ItemAction in place of a remote task.
                            single = new SingleObservable<>(new SingleObservable.ItemAction<>());
                        }
                    }
                }
                // Remote lookups use the background scheduler rather than the IO one used for
                // local history, and deliver on the main scheduler like the others.
                single.workScheduler = MediaLinkParser.getBackgroundScheduler();
                single.callbackScheduler = MediaLinkParser.getMainScheduler();
                single.subscribe(new SuggestionResultCallback(lowerCase, queryEmpty));
            }
            // Every non-null query reports a count of 1, whatever the lookups later find;
            // publishResults ignores it.
            filterResults.count = 1;
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
        }
    }

    public class MergeListsTask implements SingleAction {
        public final List bookmarkList;
        public final List historyList;
        public final boolean onlyHistory;
        public final List suggestionList;

        public MergeListsTask(List bookmarkList, List historyList, List suggestionList, boolean onlyHistory) {
            this.bookmarkList = bookmarkList;
            this.historyList = historyList;
            this.suggestionList = suggestionList;
            this.onlyHistory = onlyHistory;
        }

        @Override
        public void call(Object o) {
            // Runs on suggestionScheduler and orders the output as history, then bookmark matches,
            // then engine suggestions. For example, cached history [a, b], bookmarks [c] and
            // suggestions [d] give [a, b, c, d], or just [a, b] when onlyHistory is true.
            ItemSubscriber itemSubscriber = (ItemSubscriber) o;
            List arrayList = new ArrayList(5);
            if (this.bookmarkList != null) {
                SuggestionAdapter.this.bookmarkItems.clear();
                SuggestionAdapter.this.bookmarkItems.addAll(this.bookmarkList);
            }
            if (this.historyList != null) {
                SuggestionAdapter.this.historyItems.clear();
                SuggestionAdapter.this.historyItems.addAll(this.historyList);
            }
            if (this.suggestionList != null) {
                SuggestionAdapter.this.suggestionItems.clear();
                SuggestionAdapter.this.suggestionItems.addAll(this.suggestionList);
            }
            arrayList.addAll(SuggestionAdapter.this.historyItems);
            if (!this.onlyHistory) {
                arrayList.addAll(SuggestionAdapter.this.bookmarkItems);
                arrayList.addAll(SuggestionAdapter.this.suggestionItems);
            }
            itemSubscriber.onSuccess(arrayList);
            itemSubscriber.onComplete();
        }
    }

    public class ResultsUpdateCallback extends SingleObserver {
        /**
         * Carries the merge's onlyHistory flag, so the clipboard row is offered only for results
         * of a query whose untrimmed text was empty.
         */
        public final boolean showReplicatedUrl;

        public ResultsUpdateCallback(boolean showReplicatedUrl) {
            this.showReplicatedUrl = showReplicatedUrl;
        }

        @Override
        public void onSuccess(Object o) {
            List list = (List) o;
            MediaLinkParser.requireNotNull(list);
            SuggestionAdapter suggestionAdapter = SuggestionAdapter.this;
            boolean showReplicated = this.showReplicatedUrl;
            suggestionAdapter.updateDisplayedItems(showReplicated, list);
        }
    }

    public class HistoryFilterTask implements SingleAction {
        public final String query;

        public HistoryFilterTask(String query) {
            this.query = query;
        }

        @Override
        public void call(Object o) {
            ItemSubscriber itemSubscriber = (ItemSubscriber) o;
            List arrayList = new ArrayList(5);
            if (HistoryStore.historyEntries != null && HistoryStore.historyEntries.size() != 0) {
                for (int i = 0; i < HistoryStore.historyEntries.size(); i++) {
                    String str = HistoryStore.historyEntries.get(i).url;
                    // Match the query against the address without a leading "www." or "m."
                    if (str.startsWith("www.")) {
                        str = str.substring(4);
                    } else if (str.startsWith("m.")) {
                        str = str.substring(2);
                    }
                    if (!TextUtils.isEmpty(this.query) && str.startsWith(this.query)) {
                        arrayList.add(HistoryStore.historyEntries.get(i));
                    }
                }
            }
            itemSubscriber.onSuccess(arrayList);
            itemSubscriber.onComplete();
        }
    }


    /**
     * Runs while synchronized on the adapter. A non-empty list replaces the rows. An empty list
     * keeps the old rows, though the clipboard row may still be added and the adapter is still
     * notified.
     */
    private void updateDisplayedItems(boolean showReplicatedUrl, List list) {
        synchronized (this) {
            try {
                if (list.size() > 0) {
                    this.displayedItems.clear();
                }
                String clipboardText = AppUtils.getClipboardText(this.context);
                // The clipboard row is added only for history-only results when the clipboard
                // holds a web URL. It is skipped when a row titled with the replicated_urls string
                // already exists, so repeated updates with empty lists do not stack copies.
                if (showReplicatedUrl && !TextUtils.isEmpty(clipboardText) && AppUtils.isWebUrl(clipboardText)) {
                    boolean alreadyAdded = false;
                    for (HistoryItem historyItem : this.displayedItems) {
                        if (historyItem.title.equals(this.context.getString(R.string.replicated_urls))) {
                            alreadyAdded = true;
                            break;
                        }
                    }
                    if (!alreadyAdded) {
                        HistoryItem historyItem2 = new HistoryItem(clipboardText, this.context.getString(R.string.replicated_urls));
                        // Setting iconRes to ic_enter makes getView show the enter icon for this
                        // row.
                        historyItem2.iconRes = R.drawable.ic_enter;
                        this.displayedItems.add(historyItem2);
                    }
                }
                this.displayedItems.addAll(list);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().report(this.context, e);
            }
        }
    }

    public class ClearListsCallback implements OnSubscribeAction {
        @Override
        public void call(CompleteSubscriber o) {
            CompleteSubscriber completeSubscriber = (CompleteSubscriber) o;
            SuggestionAdapter.this.bookmarkItems.clear();
            SuggestionAdapter.this.historyItems.clear();
            SuggestionAdapter.this.suggestionItems.clear();
            completeSubscriber.onComplete();
        }
    }

    public class IconCallback extends SingleObserver {
        public final HistoryItem item;
        public final SuggestionViewHolder holder;

        public IconCallback(SuggestionViewHolder suggestionViewHolder, HistoryItem historyItem) {
            this.holder = suggestionViewHolder;
            this.item = historyItem;
        }

        @Override
        public void onSuccess(Object o) {
            Bitmap bitmap = (Bitmap) o;
            SuggestionAdapter.this.pendingIcons.remove(this.item.url);
            Object tag = this.holder.titleView.getTag();
            // Rows are recycled. The title tag holds the url hash of the row currently bound, so a
            // result arriving after the view was rebound to another url is discarded.
            if (tag == null || !tag.equals(this.item.url.hashCode())) {
                return;
            }
            if (bitmap == null) {
                this.holder.iconView.setImageDrawable(SuggestionAdapter.this.historyIcon);
                return;
            }
            this.holder.iconView.setImageBitmap(bitmap);
        }
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SuggestionViewHolder suggestionViewHolder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.two_line_autocomplete, viewGroup, false);
            if (this.incognito) {
                view.setBackgroundColor(ContextCompat.getColor(this.context, R.color.incognito_tab_background));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(this.context, R.color.background_gray));
            }
            suggestionViewHolder = new SuggestionViewHolder(view);
            view.setTag(suggestionViewHolder);
        } else {
            suggestionViewHolder = (SuggestionViewHolder) view.getTag();
        }
        HistoryItem historyItem = (HistoryItem) this.displayedItems.get(i);
        // The url's hashCode, boxed as an Integer, marks which url this row now shows.
        // IconCallback compares against it with equals.
        suggestionViewHolder.titleView.setTag(Integer.valueOf(historyItem.url.hashCode()));
        suggestionViewHolder.titleView.setText(historyItem.title);
        suggestionViewHolder.urlView.setText(historyItem.url);
        if (this.whiteText) {
            suggestionViewHolder.titleView.setTextColor(-1);
        }
        int iconRes = historyItem.iconRes;
        // Only rows whose iconRes is ic_history load a favicon. Any pending load for the same url
        // is unsubscribed, and the new subscription replaces it in the map.
        if (iconRes == R.drawable.ic_history) {
            Subscription subscription = (Subscription) this.pendingIcons.get(historyItem.url);
            if (subscription != null) {
                subscription.unsubscribe();
            }
            Observable faviconObservable = this.historyIconStore.loadFavicon(historyItem.url);
            faviconObservable.workScheduler = MediaLinkParser.getBackgroundScheduler();
            faviconObservable.callbackScheduler = MediaLinkParser.getMainScheduler();
            subscription = faviconObservable.subscribe(new IconCallback(suggestionViewHolder, historyItem));
            this.pendingIcons.put(historyItem.url, subscription);
        } else {
            ImageView imageView;
            Drawable drawable;
            // The clipboard row shows the enter icon. Every other iconRes, including an unset one,
            // shows the search icon.
            if (iconRes == R.drawable.ic_enter) {
                imageView = suggestionViewHolder.iconView;
                drawable = this.enterIcon;
            } else {
                imageView = suggestionViewHolder.iconView;
                drawable = this.searchIcon;
            }
            imageView.setImageDrawable(drawable);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return new SuggestionFilter(this);
    }

    @Override
    public int getCount() {
        return this.displayedItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range positions return null instead of throwing.
        return (i >= this.displayedItems.size() || i < 0) ? null : this.displayedItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }
}
