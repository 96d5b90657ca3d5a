/*
 * Shows a Twitter or Instagram help guide in a MyViewPager, chosen by the "isInstagram" intent
 * extra. Instagram gets two pages and Twitter gets three. Each TwitterHelpFragment receives its
 * pageIndex, the pager and the flag before being added to the adapter. A back press logs under
 * "instagram guide" or "twitter guide" depending on the flag.
 */
package downloader.videodownloader.privatebrowser.self.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

import com.bridania.widgit.view.MyViewPager;

import analytics.DownloadFileUtils;
import app.ui.UserSettings;
import app.audio.TwitterHelpFragment;
import app.util.FragmentTabAdapter;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.defaults.LocaleSettings;

import java.util.ArrayList;

public class PrivateTwitterActivity extends AppCompatActivity {

  public MyViewPager viewPager;
  public boolean isInstagram;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    DownloadFileUtils.logEvent(this, (isInstagram ? "instagram guide" : "twitter guide"), "直接关闭");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_help);
    // Here the language is set after setContentView, so the layout above is inflated before the
    // change is applied.
    LocaleSettings.setLanguage(this, UserSettings.getInstance(this).language);
    viewPager = findViewById(R.id.viewpager);

    // When the extra is missing, the flag defaults to false and the three-page Twitter guide is
    // shown.
    isInstagram = getIntent().getBooleanExtra("isInstagram", false);
    ArrayList<Fragment> pageList = new ArrayList<>();

    TwitterHelpFragment pageFirst = TwitterHelpFragment.newInstance(0);
    pageFirst.pageIndex = 0;
    pageFirst.viewPager = viewPager;
    pageFirst.isInstagram = isInstagram;
    pageList.add(pageFirst);

    TwitterHelpFragment pageSecond = TwitterHelpFragment.newInstance(1);
    pageSecond.pageIndex = 1;
    pageSecond.viewPager = viewPager;
    pageSecond.isInstagram = isInstagram;
    pageList.add(pageSecond);

    // The third page exists only for the Twitter guide, which gives a pager of 3 pages, or 2 for
    // Instagram.
    if (!isInstagram) {
      TwitterHelpFragment pageThird = TwitterHelpFragment.newInstance(2);
      pageThird.pageIndex = 2;
      pageThird.viewPager = viewPager;
      pageThird.isInstagram = isInstagram;
      pageList.add(pageThird);
    }

    FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), pageList);
    viewPager.setAdapter(adapter);
    viewPager.setEnableScroll(true);

    // A limit of 2 covers every other page in both cases, so no page is destroyed while swiping.
    viewPager.setOffscreenPageLimit(2);
  }
}
