/*
 * Backs the tab switcher list: each row shows a tab's title and preview image, a half-saturated
 * copy of its site thumbnail or a default webpage icon, and a foreground highlight when the tab is
 * selected. Rows are recycled through a TabViewHolder stored in the view tag. The close button's
 * TabCloseListener works through the host PrivateMainActivity's TabManager to remove the tab, pick
 * or open the next one and update the activity. It then recycles the row's preview bitmap and
 * calls switchMode on the TabsListView with its current mode.
 */
package app.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.AppPreferences;
import browser.home.BrowserTab;
import app.ui.ImageInfo;
import app.ui.StringUtil;
import app.media.extract.TabManager;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.view.TabsListView;

import java.util.ArrayList;

public class TabsAdapter extends BaseAdapter {
    public Context context;
    public ColorMatrix grayscaleMatrix;
    public Paint grayPaint;
    public ColorFilter grayFilter;
    public ArrayList<ImageInfo> tabs;
    public TabsListView tabsView;

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are identified only by position; callers get the index boxed as an Integer.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabViewHolder viewHolder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_tab, null);
            viewHolder = new TabViewHolder(this);
            viewHolder.siteIconView = convertView.findViewById(R.id.iv_website);
            viewHolder.closeButton = convertView.findViewById(R.id.iv_close);
            viewHolder.titleView = convertView.findViewById(R.id.tv_title);
            viewHolder.tabImage = convertView.findViewById(R.id.iv_tab);
            viewHolder.foregroundView = convertView.findViewById(R.id.view_forground);
            convertView.setTag(viewHolder);
            convertView.setClipToOutline(true);
        } else {
            viewHolder = (TabViewHolder) convertView.getTag();
        }

        viewHolder.foregroundView.setVisibility(this.tabs.get(position).selected ? View.VISIBLE : View.GONE);
        if (this.tabs.get(position).thumbnail != null) {
            Bitmap thumbnail = this.tabs.get(position).thumbnail;
            // The thumbnail is drawn into a new bitmap of the same size on each bind, so the
            // source bitmap is left unchanged.
            Bitmap bitmap = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The paint and filter are built on first use and reused for later rows; saturation
            // 0.5 keeps half of the original colour.
            if (grayscaleMatrix == null || grayFilter == null || grayPaint == null) {
                grayPaint = new Paint();
                grayscaleMatrix = new ColorMatrix();
                grayscaleMatrix.setSaturation(0.5f);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(grayscaleMatrix);
                grayFilter = filter;
                grayPaint.setColorFilter(filter);
            }
            canvas.drawBitmap(thumbnail, 0.0f, 0.0f, grayPaint);
            viewHolder.siteIconView.setImageBitmap(bitmap);
        } else {
            viewHolder.siteIconView.setImageResource(R.drawable.ic_webpage);
        }

        viewHolder.titleView.setText(this.tabs.get(position).name);
        viewHolder.tabImage.setImageBitmap(this.tabs.get(position).image);
        // The listener captures the row's list position, which TabManager.findTabIndex maps to a
        // tab index when the button is tapped.
        viewHolder.closeButton.setOnClickListener(new TabCloseListener(position));

        return convertView;
    }

    public TabsAdapter(Context context, ArrayList<ImageInfo> tabs, TabsListView tabsView) {
        this.context = context;
        this.tabs = tabs;
        this.tabsView = tabsView;
    }

    public class TabCloseListener implements View.OnClickListener {
        public final int position;

        public TabCloseListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            TabsAdapter tabsAdapter = TabsAdapter.this;
            // Nothing happens when the context is not a PrivateMainActivity.
            if (tabsAdapter.context instanceof PrivateMainActivity) {
                PrivateMainActivity activity = (PrivateMainActivity) tabsAdapter.context;
                // Any non-zero TabsListView mode is passed as incognito when the row position is
                // mapped to a tab index.
                boolean incognito = tabsView.mode != 0;
                TabManager tabManager = activity.tabManager;
                int tabIndex = tabManager.findTabIndex(this.position, incognito);
                BrowserTab tab = tabManager.tabs.tabAtPosition(tabIndex);
                // If no tab exists at the mapped index, only the bitmap is recycled and switchMode
                // is called.
                if (tab != null) {
                    tabManager.lastUsedTimes.remove(tab);
                    // Remember the closed page's address unless browsing privately
                    if (!StringUtil.isBlank(tab.getCurrentUrl()) && !tabManager.privateMode) {
                        AppPreferences preferences = tabManager.prefs;
                        String url = tab.getCurrentUrl();
                        preferences.prefs.edit().putString("saveUrl", url).apply();
                    }
                    boolean shown = tab.isViewShown();
                    // Closing a shown tab that was opened as a new tab, while fromExternal is set,
                    // closes the activity afterwards.
                    boolean closeAfter = tabManager.fromExternal && shown && tab.openedFromIntent;
                    // The current tab is saved before deletion so that a change of current tab can
                    // be detected afterwards.
                    BrowserTab currentTab = tabManager.tabs.getCurrentTab();
                    // A shown tab's view is removed from the activity before the tab is deleted.
                    if (shown) {
                        ((PrivateMainActivity) tabManager.view).removeTabView();
                    }
                    // When deleteTab returns true, the tab that is current after deletion is
                    // selected again through TabManager.
                    if (tabManager.tabs.deleteTab(tabIndex)) {
                        tabManager.selectTab(tabManager.tabs.indexOfCurrentTab());
                    }
                    BrowserTab nextTab = tabManager.tabs.getCurrentTab();
                    // The next tab is kept only if one exists and closing did not move from a
                    // normal tab to an incognito one; otherwise a new page is opened and the tabs
                    // panel is hidden.
                    if (nextTab != null && (tab.isIncognito || !nextTab.isIncognito)) {
                        if (nextTab != currentTab) {
                            ((PrivateMainActivity) tabManager.view).notifyTabChanged(tabManager.tabs.indexOfCurrentTab());
                        }
                        // fromExternal is cleared before the activity is closed.
                        if (closeAfter) {
                            tabManager.fromExternal = false;
                            ((PrivateMainActivity) tabManager.view).closeActivity();
                        }
                        ((PrivateMainActivity) tabManager.view).updateTabCount(tabManager.tabs.size());
                    } else {
                        tabManager.openUrl(null, true);
                        LinearLayout tabsLayout = ((PrivateMainActivity) tabManager.view).tabsLayout;
                        if (tabsLayout != null) {
                            tabsLayout.setVisibility(View.GONE);
                        }
                    }
                }
                // The closed row's preview bitmap is recycled; any exception here, such as an
                // out-of-range position, is caught and printed.
                try {
                    Bitmap bitmap = tabsAdapter.tabs.get(this.position).image;
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tabsView.switchMode(tabsView.mode);
            }
        }
    }

    public class TabViewHolder {
        public ImageView closeButton;
        public ImageView siteIconView;
        public TextView titleView;
        public ImageView tabImage;
        public View foregroundView;

        public TabViewHolder(TabsAdapter adapter) {
        }
    }
}
