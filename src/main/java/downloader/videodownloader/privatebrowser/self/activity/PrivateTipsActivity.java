/*
 * Shows a three-page help guide in a MyViewPager after applying the saved language. Each
 * HelpFragment receives its index and a direct reference to the pager so that pages can work with
 * it. Leaving with the back button logs a "guide" event with a fixed label.
 */
package downloader.videodownloader.privatebrowser.self.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

import com.bridania.widgit.view.MyViewPager;

import analytics.DownloadFileUtils;
import app.ui.UserSettings;
import app.audio.HelpFragment;
import app.util.FragmentTabAdapter;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.defaults.LocaleSettings;

import java.util.ArrayList;

public class PrivateTipsActivity extends AppCompatActivity {
  public MyViewPager viewPager;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    DownloadFileUtils.logEvent(this, "guide", "直接关闭");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LocaleSettings.setLanguage(this, UserSettings.getInstance(this).language);
    setContentView(R.layout.activity_help);
    viewPager = findViewById(R.id.viewpager);

    ArrayList<Fragment> pageList = new ArrayList<>();

    // The index passed to newInstance is also set on the field, so each page's index is set both
    // ways.
    HelpFragment page1 = HelpFragment.newInstance(0);
    page1.index = 0;
    // The pager is assigned after newInstance, so pages depend on this field being set before the
    // adapter creates their views.
    page1.viewPager = viewPager;
    pageList.add(page1);

    HelpFragment page2 = HelpFragment.newInstance(1);
    page2.index = 1;
    page2.viewPager = viewPager;
    pageList.add(page2);

    HelpFragment page3 = HelpFragment.newInstance(2);
    page3.index = 2;
    page3.viewPager = viewPager;
    pageList.add(page3);

    FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), pageList);
    viewPager.setAdapter(adapter);
    viewPager.setEnableScroll(true);

    // A limit of 2 keeps the current page and both others in memory, so all three pages stay
    // created while swiping.
    viewPager.setOffscreenPageLimit(2);
  }
}
