/*
 * Shows a bottom drawer listing shortcut sites in a grid; tapping one either opens a given
 * activity or posts the site's URL on the EventBus, then dismisses the drawer. show creates the
 * DrawerController and stores it in dialog, which the close listener and the item click listener
 * both read. The grid's contents are built when the drawer binds its view, combining sites
 * returned by MediaLinkParser with two fixed entries filtered by RemoteConfig2.
 */
package app.media.extract;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.AppLogger;
import analytics.DownloadFileUtils;
import app.model.UrlHolder;
import app.ui.CrashReporter;
import app.ui.RemoteConfig2;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;

import lib.sheet.dialog.DrawerController;

import org.greenrobot.eventbus.EventBus;

public class SiteTipsDialog {

    /**
     * Shared by the backdrop view and the close icon; both close whatever drawer dialog currently
     * holds.
     */
    public View.OnClickListener dismissListener = new DismissClickListener();
    /**
     * A handler that does nothing, attached to the bottom panel so that the panel consumes its own
     * taps.
     */
    public View.OnClickListener emptyListener = new EmptyClickListener();

    public DrawerController dialog;

    /**
     * targetClass may be null; then the WhatsApp entry is left out of the grid and type 3 taps
     * open nothing.
     */
    public void show(final FragmentActivity activity, final Class<?> targetClass, final String title) {
        dialog = DrawerController.create(activity.getSupportFragmentManager());
        DrawerController d = dialog;
        d.layoutRes = R.layout.common_youtube_tips;
        // Dims the content behind the drawer by a factor of 0.4.
        d.dimAmount = (float) 0.4;
        d.viewListener = new TipsViewBinder(title, activity, targetClass);
        // A failure to show is printed and reported through CrashReporter instead of being thrown
        // to the caller.
        try {
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(activity, e);
        }
    }

    public class DismissClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (dialog != null) dialog.dismiss();
        }
    }

    public class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Fills the drawer's layout once it is inflated: wires the click listeners, sets the title
     * text and builds the site list that backs the grid.
     */
    public class TipsViewBinder implements DrawerController.ViewBinder {
        public final String title;
        public final FragmentActivity activity;
        public final Class targetClass;

        public TipsViewBinder(String title, FragmentActivity activity, Class targetClass) {
            this.title = title;
            this.activity = activity;
            this.targetClass = targetClass;
        }

        @Override
        public void bindView(View view) {
            view.findViewById(R.id.common_yt_tips).setOnClickListener(dismissListener);
            view.findViewById(R.id.bottom_layout).setOnClickListener(emptyListener);

            view.findViewById(R.id.common_iv_close).setOnClickListener(dismissListener);
            ((TextView) view.findViewById(R.id.title)).setText(title);

            // Grid order follows insertion: Facebook, Instagram, Vimeo, Dailymotion, Twitter,
            // LiveLeak, Tubidy, then WhatsApp; any getter that returns null simply drops its
            // entry.
            ArrayList<WebsiteItem> sites = new ArrayList<>();

            WebsiteItem fbk = MediaLinkParser.getFacebookSite(activity, R.mipmap.icon_facebook);
            if (fbk != null) sites.add(fbk);

            WebsiteItem instagram = MediaLinkParser.getInstagramSite(activity, R.mipmap.icon_instagram);
            if (instagram != null) sites.add(instagram);

            WebsiteItem vimeo = MediaLinkParser.getVimeoSite(activity, R.mipmap.icon_vimeo);
            if (vimeo != null) sites.add(vimeo);

            WebsiteItem dailymotion = MediaLinkParser.getDailymotionSite(activity, R.mipmap.icon_dailymotion);
            if (dailymotion != null) sites.add(dailymotion);

            WebsiteItem twitter = MediaLinkParser.getTwitterSite(activity, R.mipmap.icon_twitter);
            if (twitter != null) sites.add(twitter);

            WebsiteItem liveLeak = null;
            // LiveLeak and Tubidy are added as type 5 URL entries only when RemoteConfig2 does not
            // list them in its main gate list.
            if (!RemoteConfig2.isInMainGateList(activity, "LiveLeak")) {
                liveLeak = new WebsiteItem("LiveLeak", R.mipmap.icon_liveleak, "https://www.liveleak.com", 5);
            }
            if (liveLeak != null) sites.add(liveLeak);

            WebsiteItem tubidy = null;
            if (!RemoteConfig2.isInMainGateList(activity, "Tubidy")) {
                tubidy = new WebsiteItem("Tubidy", R.mipmap.icon_tubidy, "https://tubidy.mobi/", 5);
            }
            if (tubidy != null) sites.add(tubidy);

            if (targetClass != null) {
                WebsiteItem statusSaver = MediaLinkParser.getWhatsAppSite(activity, R.mipmap.icon_whatsapp);
                if (statusSaver != null) sites.add(statusSaver);
            }

            GridView gridView = (GridView) view.findViewById(R.id.common_website_list);
            gridView.setAdapter(new WebsiteAdapter(activity, sites));
            // The listener receives the same list the adapter shows, so a grid position indexes
            // straight into it.
            gridView.setOnItemClickListener(new SiteItemClickListener(sites));
        }

        public class SiteItemClickListener implements AdapterView.OnItemClickListener {

            public final ArrayList items;

            public SiteItemClickListener(ArrayList items) {
                this.items = items;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a position past the end of the list.
                if (position >= items.size()) return;
                int type = ((WebsiteItem) items.get(position)).type;
                // Type 3 opens the target screen, type 5 opens the site's URL.
                if (type == 3) {
                    if (targetClass != null) {
                        activity.startActivity(new Intent(activity, targetClass));
                        DownloadFileUtils.logEvent(activity, AppLogger.resolve(""), AppLogger.resolve(""));
                    }
                } else if (type == 5) {
                    // The item's subtitle is posted as a UrlHolder on the default EventBus for a
                    // subscriber to open.
                    EventBus.getDefault().post(new UrlHolder(((WebsiteItem) items.get(position)).subtitle));
                    DownloadFileUtils.logEvent(activity, AppLogger.resolve(""), AppLogger.resolve("") + ((WebsiteItem) items.get(position)).name);
                }
                // The drawer closes after every in-range tap, including items of another type and
                // type 3 taps when targetClass is null.
                if (dialog != null) dialog.dismiss();
            }
        }
    }
}
