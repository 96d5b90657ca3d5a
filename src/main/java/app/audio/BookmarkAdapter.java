/*
 * Shows a list of HistoryItem bookmarks, each row with title, url and an icon. The icon comes from
 * one of three sources: the shared default bitmap when isDefaultIcon is set, a favicon already
 * cached on the item, or a first-letter placeholder shown while loadFavicon runs on the background
 * scheduler. pendingLoads keeps one live subscription per url, so binding a url again cancels its
 * earlier load. FaviconLoadCallback swaps the icon in only if the row's tag still matches the
 * url's hash, and caches the bitmap on the item. The more button forwards to the hosting activity
 * when it implements BookmarkActionListener.
 */
package app.audio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.HistoryIconStore;
import app.ui.AppUtils;
import app.ui.HistoryItem;
import app.media.extract.MediaLinkParser;
import app.reactive.Observable;
import app.reactive.SingleObserver;
import app.reactive.Subscription;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookmarkAdapter extends BaseAdapter {
   public final HistoryIconStore bookmarkManager;
   public final Bitmap defaultIcon;
   /**
    * Keyed by url, not by row, so two rows with the same url share one slot. Binding the second
    * row cancels the first row's load.
    */
   public final Map<String, Subscription> pendingLoads = new ConcurrentHashMap<>();
   public Activity activity;
   /**
    * Starts empty and has no setter, so callers assign this field directly. getCount, getItem and
    * getView all index into it by position.
    */
   public List<HistoryItem> bookmarks = new ArrayList<>();

   public BookmarkAdapter(Activity activity, HistoryIconStore bookmarkManager, Bitmap defaultIcon) {
      this.activity = activity;
      this.bookmarkManager = bookmarkManager;
      this.defaultIcon = defaultIcon;
   }

   @Override
   public int getCount() {
      return this.bookmarks.size();
   }

   @Override
   public Object getItem(int position) {
      return (HistoryItem) this.bookmarks.get(position);
   }

   @Override
   public long getItemId(int position) {
      return (long) position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      BookmarkAdapter.BookmarkViewHolder holder;
      // A recycled view without a tag is inflated afresh, so every row that reaches the binding
      // code below has a holder.
      if (convertView == null || convertView.getTag() == null) {
         convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_bookmark, (ViewGroup) null);
         holder = new BookmarkAdapter.BookmarkViewHolder(this);
         holder.faviconView = convertView.findViewById(R.id.faviconBookmark);
         holder.letterView = convertView.findViewById(R.id.tv_first_letter);
         holder.titleView = convertView.findViewById(R.id.textBookmark);
         holder.urlView = convertView.findViewById(R.id.textUrl);
         holder.moreButton = convertView.findViewById(R.id.iv_action_more);
         convertView.setTag(holder);
      } else {
         holder = (BookmarkAdapter.BookmarkViewHolder) convertView.getTag();
      }

      HistoryItem item = this.bookmarks.get(position);
      holder.titleView.setText(item.title);
      holder.urlView.setText(item.url);
      // The cases are checked in this order: the default flag wins even over a cached favicon,
      // then a cached favicon is used, and only then the placeholder with an async load.
      if (item.isDefaultIcon) {
         holder.faviconView.setVisibility(View.VISIBLE);
         holder.letterView.setVisibility(View.GONE);
         holder.faviconView.setImageBitmap(this.defaultIcon);
      } else {
         Bitmap favicon = item.favicon;
         if (favicon == null) {
            String url = item.url;
            holder.faviconView.setVisibility(View.GONE);
            holder.letterView.setVisibility(View.VISIBLE);
            String siteName = AppUtils.getSiteName(url);
            if (!TextUtils.isEmpty(siteName)) {
               // Only the first character of the site name is shown, e.g. a name starting with "w"
               // shows "w".
               holder.letterView.setText(siteName.substring(0, 1));
            }

            // the tag lets the load callback check that the row still shows this url
            holder.faviconView.setTag(Integer.valueOf(item.url.hashCode()));
            // Cancelling the previous subscription for this url keeps an earlier bind's callback
            // from also writing to the views and the item.
            Subscription pending = this.pendingLoads.get(url);
            if (pending != null) {
               pending.unsubscribe();
            }

            Observable observable = this.bookmarkManager.loadFavicon(url);
            // The load runs on the background scheduler and its result is delivered on the main
            // scheduler, where the callback changes views.
            observable.workScheduler = MediaLinkParser.getBackgroundScheduler();
            observable.callbackScheduler = MediaLinkParser.getMainScheduler();
            // Replaces any entry for this url. An entry is removed only when a non-null bitmap
            // arrives.
            this.pendingLoads.put(url, observable.subscribe(new BookmarkAdapter.FaviconLoadCallback(url, holder, item)));
         } else {
            holder.faviconView.setVisibility(View.VISIBLE);
            holder.letterView.setVisibility(View.GONE);
            holder.faviconView.setImageBitmap(favicon);
         }
      }

      // A new listener is made on each bind, so a recycled button always carries the item now in
      // its row.
      holder.moreButton.setOnClickListener(new BookmarkAdapter.BookmarkMoreClickListener(item));
      return convertView;
   }

   public interface BookmarkActionListener {
      void onMoreClicked(View view, HistoryItem item);
   }

   public class BookmarkViewHolder {
      public ImageView faviconView;
      public TextView letterView;
      public View moreButton;
      public TextView titleView;
      public TextView urlView;

      public BookmarkViewHolder(BookmarkAdapter adapter) {}
   }

   public class FaviconLoadCallback extends SingleObserver {
      public final HistoryItem bookmark;
      public final BookmarkAdapter.BookmarkViewHolder holder;
      public final String url;


      public FaviconLoadCallback(String url, BookmarkAdapter.BookmarkViewHolder holder, HistoryItem bookmark) {
         this.url = url;
         this.holder = holder;
         this.bookmark = bookmark;
      }

      @Override
      public void onSuccess(Object result) {
         Bitmap bitmap = (Bitmap) result;
         // A null bitmap leaves the letter placeholder in place and keeps the pendingLoads entry.
         if (bitmap != null) {
            BookmarkAdapter.this.pendingLoads.remove(this.url);
            Object tag = this.holder.faviconView.getTag();
            // The tag holds the hash of the url bound last. For example, a holder bound to url A
            // and then rebound to url B carries B's hash, so A's late result skips the views and
            // only updates A's item.
            if (tag != null && tag.equals(this.url.hashCode())) {
               this.holder.faviconView.setVisibility(View.VISIBLE);
               this.holder.letterView.setVisibility(View.GONE);
               this.holder.faviconView.setImageBitmap(bitmap);
            }

            // Caching the bitmap on the item means the next getView takes the favicon != null
            // branch and starts no load.
            this.bookmark.favicon = bitmap;
         }

      }
   }

   public class BookmarkMoreClickListener implements View.OnClickListener {
      public final HistoryItem bookmark;


      public BookmarkMoreClickListener(HistoryItem bookmark) {
         this.bookmark = bookmark;
      }

      @Override
      public void onClick(View view) {
         Activity activity = BookmarkAdapter.this.activity;
         // When the activity does not implement the interface, the click is ignored.
         if (activity instanceof BookmarkAdapter.BookmarkActionListener) {
            ((BookmarkAdapter.BookmarkActionListener) activity).onMoreClicked(view, this.bookmark);
         }

      }
   }
}
