/*
 * Builds a grid of video-site shortcuts and hands the chosen site's URL on before closing. Six
 * built-in sites are added in a fixed order, each skipped when RemoteConfig2 lists its title in
 * the main gate list. Extra sites parsed from an ad-config JSON value are appended when
 * FeatureGate is enabled and premiumUserType is 0. The shared sites list is built once in
 * onCreate, given to SiteGridAdapter and indexed by click position. A tap either opens a remote
 * entry through SettingsHelper or posts a UrlHolder on the default EventBus 800 ms later, and the
 * activity finishes in both cases.
 */
package downloader.videodownloader.privatebrowser.self.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.util.AdHelper;

import app.ui.ConfigEntry;
import analytics.DownloadFileUtils;
import app.ui.CrashReporter;
import app.ui.SettingsHelper;
import app.main.core.helper.FeatureGate;
import app.ui.CommonUtils;
import app.ui.RemoteConfig2;
import app.ui.RemoteSite;
import app.ui.UserSettings;
import app.audio.SiteGridAdapter;
import app.model.UrlHolder;
import app.AppLogger;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.defaults.LocaleSettings;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateSiteActivity extends AppCompatActivity {
  /**
   * The click listener reads entries by grid position, so this list must keep the same order and
   * contents that the adapter shows.
   */
  public ArrayList<ConfigEntry> sites = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Applied before setContentView, so the views inflated below are created after the language
    // change.
    LocaleSettings.setLanguage(this, UserSettings.getInstance(this).language);
    setContentView(R.layout.activity_video_site);

    // Each entry stays null when its title is gated, and the null check after each block then
    // leaves it out of the grid.
    ConfigEntry instagram = null, vimeo = null, liveLeak = null, dailymotion = null, tubidy = null, facebook = null;

    // The display title doubles as the gate key, so renaming a site also changes which gate entry
    // hides it.
    if (!RemoteConfig2.isInMainGateList(this, SERVER_KEY_FACEBOOK)) {
      facebook = new ConfigEntry();
      facebook.title = SERVER_KEY_FACEBOOK;
      facebook.color = "#FFFFFF";
      facebook.url = "https://m.facebook.com";
      facebook.rotatingText = CommonUtils.nextRotatingText();
      facebook.iconRes = R.mipmap.site_facebook;
    }
    if (facebook != null) sites.add(facebook);

    if (!RemoteConfig2.isInMainGateList(this, "Instagram")) {
      instagram = new ConfigEntry();
      instagram.title = "Instagram";
      instagram.color = "#FFFFFF";
      instagram.url = "https://www.instagram.com";
      instagram.rotatingText = CommonUtils.nextRotatingText();
      instagram.iconRes = R.mipmap.site_instagram;
    }
    if (instagram != null) sites.add(instagram);

    if (!RemoteConfig2.isInMainGateList(this, SERVER_KEY_VIMEO)) {
      vimeo = new ConfigEntry();
      vimeo.title = SERVER_KEY_VIMEO;
      vimeo.color = "#FFFFFF";
      vimeo.url = AppLogger.decode("");
      vimeo.rotatingText = CommonUtils.nextRotatingText();
      vimeo.iconRes = R.mipmap.site_vimeo;
    }
    if (vimeo != null) sites.add(vimeo);

    if (!RemoteConfig2.isInMainGateList(this, "LiveLeak")) {
      liveLeak = new ConfigEntry();
      liveLeak.title = "LiveLeak";
      liveLeak.color = "#FFFFFF";
      liveLeak.url = AppLogger.decode("");
      liveLeak.rotatingText = CommonUtils.nextRotatingText();
      liveLeak.iconRes = R.mipmap.site_live_leak;
    }
    if (liveLeak != null) sites.add(liveLeak);

    if (!RemoteConfig2.isInMainGateList(this, "Dailymotion")) {
      dailymotion = new ConfigEntry();
      dailymotion.title = "Dailymotion";
      dailymotion.color = "#FFFFFF";
      dailymotion.url = "https://www.dailymotion.com";
      dailymotion.rotatingText = CommonUtils.nextRotatingText();
      dailymotion.iconRes = R.mipmap.site_dailymotion;
    }
    if (dailymotion != null) sites.add(dailymotion);

    if (!RemoteConfig2.isInMainGateList(this, "Tubidy")) {
      tubidy = new ConfigEntry();
      tubidy.title = "Tubidy";
      tubidy.color = "#FFFFFF";
      tubidy.url = AppLogger.decode("");
      tubidy.rotatingText = CommonUtils.nextRotatingText();
      tubidy.iconRes = R.mipmap.site_tubidy;
    }
    if (tubidy != null) sites.add(tubidy);

    ArrayList<ConfigEntry> remoteSitesconfigs = new ArrayList<>();
    // Remote sites are fetched only when the feature gate is on and premiumUserType is exactly 0;
    // otherwise the grid holds built-in sites only.
    if (FeatureGate.isEnabled(this)) {
      if (UserSettings.getInstance(PrivateSiteActivity.this).premiumUserType == 0) {
        String iconDomain = RemoteConfig2.cachedDomain;
        ArrayList<RemoteSite> remoteSites = new ArrayList<>();
        // An empty value skips parsing, and the grid keeps only the built-in sites. Otherwise the
        // value must be a JSON array of arrays, one inner array per group.
        String json = AdHelper.getAdConfigValue(AppLogger.decode(""), "");
        try {
          if (!TextUtils.isEmpty(json)) {
            JSONArray groups = new JSONArray(json);
            for (int i = 0; i < groups.length(); i++) {
              JSONArray group = groups.getJSONArray(i);
              // one randomly chosen site out of each group
              JSONObject item = group.getJSONObject(new Random().nextInt(group.length()));
              String name;
              // name is assigned inline as the second constructor argument so the check below can
              // drop items whose name is missing or empty.
              RemoteSite site = new RemoteSite(item.optString(AppLogger.decode(""), ""),
                  name = item.optString(AppLogger.decode(""), ""),
                  item.optString(AppLogger.decode(""), ""));
              if (!TextUtils.isEmpty(name)) {
                remoteSites.add(site);
              }
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        if (remoteSites.size() > 0) {
          for (int index = 0; index < remoteSites.size(); index++) {
            ConfigEntry ce = new ConfigEntry();
            ce.title = remoteSites.get(index).name;
            ce.color = "#FFFFFF";
            ce.url = remoteSites.get(index).url;
            ce.iconUrl = remoteSites.get(index).iconUrl;
            Objects.requireNonNull(remoteSites.get(index));
            // With no local icon resource, isRemote is the flag that sends a tap through
            // SettingsHelper.openUrl instead of the EventBus path.
            ce.iconRes = 0;
            ce.isRemote = true;
            ce.rotatingText = CommonUtils.nextRotatingText();
            remoteSitesconfigs.add(ce);
            // One event is logged per remote site, each carrying that site's title.
            DownloadFileUtils.logEvent(this, AppLogger.decode(""), ce.title);
          }
        }
      }
    }

    // Remote entries go after the built-in ones, so they fill the last grid positions.
    if (remoteSitesconfigs.size() > 0) {
      sites.addAll(remoteSitesconfigs);
    }

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // Uppercased with the device's default locale.
    getSupportActionBar().setTitle(getString(R.string.recommended_sites).toUpperCase());
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    GridView gridView = findViewById(R.id.grid_view);
    gridView.setAdapter(new SiteGridAdapter(this, sites));
    gridView.setOnItemClickListener(new SiteClickListener());

    DownloadFileUtils.logPageView(this, "video site page");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow closes this screen; the call still passes to super.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  public class SiteClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The position maps directly to an index in sites, which is why the list order must match
      // the adapter.
      ConfigEntry entry = sites.get(position);
      if (entry.isRemote) {
        SettingsHelper.getInstance().openUrl(PrivateSiteActivity.this, entry.url, true);
      } else {
        try {
          // The Handler is bound to the current thread's looper (the main thread here). The task
          // runs 800 ms later, after the finish() call below, so the URL event arrives once this
          // screen is closing.
          new Handler().postDelayed(new DelayedOpenTask(entry), 800L);
        } catch (Exception ex) {
          CrashReporter.getInstance().report(PrivateSiteActivity.this, ex);
          ex.printStackTrace();
        }
      }

      DownloadFileUtils.logEvent(PrivateSiteActivity.this, "video site touch item", entry.title);
      // Runs for both branches right after the open is started or scheduled, so the activity never
      // stays up after a tap.
      finish();
    }

    /**
     * Keeps the tapped entry so its URL can be posted when the delay ends; subscribers to
     * UrlHolder decide what to load.
     */
    public class DelayedOpenTask implements Runnable {
      public final ConfigEntry site;

      public DelayedOpenTask(ConfigEntry site) {
        this.site = site;
      }

      @Override
      public void run() {
        EventBus.getDefault().post(new UrlHolder(this.site.url));
      }
    }
  }

  private static final String SERVER_KEY_FACEBOOK = "Facebook";
  private static final String SERVER_KEY_VIMEO = "Vimeo";
}
