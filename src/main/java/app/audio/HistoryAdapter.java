/*
 * Backs a ListView of browsing history rows, each showing a title, a URL and either a stored
 * bitmap or the first letter of the site name. getView reuses rows through a HistoryViewHolder
 * kept in the view tag. For items without a thumbnail it starts a favicon load from
 * thumbnailRepository on the background scheduler, with results delivered on the main scheduler.
 * thumbnailTasks maps each URL to its pending subscription, so a newer request for the same URL
 * cancels the older one. ThumbnailLoadCallback stores the bitmap in the HistoryItem, so later
 * binds take the direct path.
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

import app.ui.AppUtils;
import app.ui.HistoryItem;
import app.ui.HistoryIconStore;
import app.media.extract.MediaLinkParser;
import app.reactive.Observable;
import app.reactive.SingleObserver;
import app.reactive.Subscription;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HistoryAdapter extends BaseAdapter {
    public List<HistoryItem> items = new ArrayList<>();
    public Activity activity;
    public final HistoryIconStore thumbnailRepository;
    public final Map<String, Subscription> thumbnailTasks = new ConcurrentHashMap<>();

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder;
        // A convertView without a tag cannot be reused, so a fresh row is inflated and its child
        // views are looked up once.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_history, null);
            viewHolder = new HistoryViewHolder(this);
            viewHolder.faviconView = convertView.findViewById(R.id.faviconBookmark);
            viewHolder.firstLetterView = convertView.findViewById(R.id.tv_first_letter);
            viewHolder.titleView = convertView.findViewById(R.id.textBookmark);
            viewHolder.urlView = convertView.findViewById(R.id.textUrl);
            viewHolder.actionMoreView = convertView.findViewById(R.id.iv_action_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }
        final HistoryItem historyItem = this.items.get(position);
        viewHolder.titleView.setText(historyItem.title);
        viewHolder.urlView.setText(historyItem.url);

        if (historyItem.thumbnail == null) {
            final String url = historyItem.url;
            viewHolder.faviconView.setVisibility(View.GONE);
            viewHolder.firstLetterView.setVisibility(View.VISIBLE);

            String siteName = AppUtils.getSiteName(url);
            if (!TextUtils.isEmpty(siteName)) {
                // When the site name is empty, the letter view's text is left unchanged.
                viewHolder.firstLetterView.setText(siteName.substring(0, 1));
            }

            // Lets a late thumbnail check that the row still shows the same URL
            viewHolder.faviconView.setTag(historyItem.url.hashCode());
            // Cancels any earlier load for the same URL, so only the newest subscription stays in
            // the map; loads for other URLs keep running.
            Subscription task = thumbnailTasks.get(url);
            if (task != null) {
                task.unsubscribe();
            }

            Observable observable = thumbnailRepository.loadFavicon(url);
            observable.workScheduler = MediaLinkParser.getBackgroundScheduler();
            observable.callbackScheduler = MediaLinkParser.getMainScheduler();

            task = observable.subscribe(new ThumbnailLoadCallback(url, viewHolder, historyItem));
            thumbnailTasks.put(url, task);
        } else {
            // Clearing the tag makes any still-running favicon load for a previous item on this
            // recycled row fail its URL check, so it leaves the image alone.
            viewHolder.faviconView.setTag(null);
            viewHolder.faviconView.setVisibility(View.VISIBLE);
            viewHolder.firstLetterView.setVisibility(View.GONE);
            viewHolder.faviconView.setImageBitmap(historyItem.thumbnail);
        }

        // A new listener is created on each bind so the click refers to the item now bound, not
        // one from an earlier use of the row.
        viewHolder.actionMoreView.setOnClickListener(new ItemMenuClickListener(historyItem));
        return convertView;
    }

    public HistoryAdapter(Activity activity, HistoryIconStore repository) {
        this.activity = activity;
        this.thumbnailRepository = repository;
    }

    public class ItemMenuClickListener implements View.OnClickListener {
        public final HistoryItem item;

        public ItemMenuClickListener(HistoryItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Menu clicks are dropped when the host activity does not implement
            // ItemActionListener.
            if (HistoryAdapter.this.activity instanceof ItemActionListener) {
                ((ItemActionListener) HistoryAdapter.this.activity).onItemMenuClick(v, item);
            }
        }
    }

    public class HistoryViewHolder {
        public TextView titleView;
        public TextView urlView;
        public View actionMoreView;
        public ImageView faviconView;
        public TextView firstLetterView;

        public HistoryViewHolder(HistoryAdapter adapter) {
        }
    }

    public interface ItemActionListener {
        void onItemMenuClick(View v, HistoryItem item);
    }

    public class ThumbnailLoadCallback extends SingleObserver {
        public final String url;
        public final HistoryViewHolder holder;
        public final HistoryItem item;

        public ThumbnailLoadCallback(String url, HistoryViewHolder holder, HistoryItem item) {
            this.url = url;
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onSuccess(Object result) {
            Bitmap bitmap = (Bitmap) result;
            // A null bitmap leaves the task in the map and the letter placeholder visible.
            if (bitmap != null) {
                thumbnailTasks.remove(url);
                Object tag = holder.faviconView.getTag();
                // Compares against the hash stored in getView; if the row now shows a different
                // URL, only the item gets the bitmap, not the view.
                if (tag != null && tag.equals(url.hashCode())) {
                    holder.faviconView.setVisibility(View.VISIBLE);
                    holder.firstLetterView.setVisibility(View.GONE);
                    holder.faviconView.setImageBitmap(bitmap);
                }

                item.thumbnail = bitmap;
            }
        }
    }
}
