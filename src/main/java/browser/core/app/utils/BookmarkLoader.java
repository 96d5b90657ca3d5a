/*
 * Builds the bookmarks page. It reads all saved bookmarks from the app graph into a list, renders
 * them as escaped HTML links, writes the page over a file in the app's files directory and reports
 * that file's address. BookmarkPageAction runs these steps in that order when it is subscribed,
 * and BookmarkListObserver is the sink that fills the list loadBookmarks returns.
 */
package browser.core.app.utils;

import android.app.Activity;
import android.text.Html;

import app.reactive.ItemSubscriber;
import app.reactive.Observable;
import app.reactive.SingleAction;
import app.reactive.SingleObserver;
import app.ui.AppGraph;
import app.ui.HistoryItem;
import app.video.browser.di.AppComponent;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.app.PrivateApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the "about:bookmarks" home page: an HTML file in the app's files listing the saved
 * bookmarks as links; the tab then loads the file.
 */
public class BookmarkLoader {

    /**
     * Each build writes to this same name, so only the latest page is kept.
     */
    public static final String FILE_NAME = "bookmarks.html";

    public final Activity activity;

    public BookmarkLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * The list is returned as it stands once subscribe returns, so it holds the bookmarks only if
     * the query has delivered them by then. An exception leaves it empty or partly filled.
     */
    public List<HistoryItem> loadBookmarks() {
        final List<HistoryItem> bookmarks = new ArrayList<>();
        try {
            // The component must be an AppComponent; otherwise the ClassCastException is caught
            // like any other failure and the list stays empty.
            AppGraph graph = ((AppComponent) PrivateApp.getComponent()).graphProvider.get();
            Observable query = graph.queryAllBookmarks();
            query.subscribe(new BookmarkListObserver(bookmarks));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookmarks;
    }

    /** Writes the page and hands its file:// address to the subscriber. */
    public class BookmarkPageAction implements SingleAction<String> {

        @Override
        public void call(ItemSubscriber<String> subscriber) {
            List<HistoryItem> bookmarks = loadBookmarks();
            StringBuilder page = new StringBuilder();
            String title = activity.getString(R.string.bookmarks);
            page.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                    .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                    .append("<title>").append(Html.escapeHtml(title)).append("</title></head><body>")
                    .append("<h3>").append(Html.escapeHtml(title)).append("</h3><ul>");
            for (HistoryItem item : bookmarks) {
                if (item.url == null || item.url.isEmpty()) {
                    continue;
                }
                String name = item.title == null || item.title.isEmpty() ? item.url : item.title;
                page.append("<li><a href=\"").append(Html.escapeHtml(item.url)).append("\">")
                        .append(Html.escapeHtml(name)).append("</a></li>");
            }
            page.append("</ul></body></html>");
            File file = new File(activity.getFilesDir(), FILE_NAME);
            Writer writer = null;
            try {
                // Passing false truncates the file, so no entries from an earlier, longer page
                // remain. UTF-8 matches the meta charset written at the top of the page.
                writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
                writer.write(page.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // writer is still null if opening the stream failed, so close is only tried on a
                // stream that was opened.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The address is reported whether or not the write succeeded, and onSuccess always
            // comes before onComplete.
            subscriber.onSuccess("file://" + file.getPath());
            subscriber.onComplete();
        }
    }

    public static class BookmarkListObserver extends SingleObserver<List<HistoryItem>> {
        public final List<HistoryItem> target;

        public BookmarkListObserver(List<HistoryItem> target) {
            this.target = target;
        }

        @Override
        public void onSuccess(List<HistoryItem> items) {
            // A null result adds nothing and leaves the target as it was.
            if (items != null) {
                target.addAll(items);
            }
        }
    }
}
