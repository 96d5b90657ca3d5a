/*
 * Covers the how-to guides. The first test taps the new-user banner in the current tab, which
 * clears the newUser flag, hides the banner and starts the tips activity. It then pages through
 * the three pages with each page's own button until the last one, labelled done, finishes the
 * activity. The second test opens the settings, starts the Twitter guide from its how-to row and
 * checks that the third page's button finishes the guide. It then starts the same intent with
 * isInstagram set, which gives a two-page guide. Each activity is built from the captured intent,
 * and the main looper is idled so fragments are attached before their views are read.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.audio.HelpFragment;
import app.audio.TwitterHelpFragment;
import app.ui.UserSettings;
import app.util.FragmentTabAdapter;
import browser.home.BrowserTab;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.activity.PrivateSettingActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateTipsActivity;
import downloader.videodownloader.privatebrowser.self.activity.PrivateTwitterActivity;

/** The how-to guides, from the new-user banner and from the settings. */
@RunWith(RobolectricTestRunner.class)
public class HowToTutorialTest {

    @Test
    public void newUserBannerOpensTheGuideWhoseNextButtonPagesThroughAndCloses() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        BrowserTab tab = main.tabManager.currentTab;
        assertEquals(View.VISIBLE, tab.helpLayout.getVisibility());
        tab.helpLayout.performClick();
        assertFalse(UserSettings.getInstance(main).newUser);
        assertEquals(View.GONE, tab.helpLayout.getVisibility());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivateTipsActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent the banner started, so the activity gets the same component and
        // extras.
        PrivateTipsActivity tips = Robolectric.buildActivity(PrivateTipsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        FragmentTabAdapter pages = (FragmentTabAdapter) tips.viewPager.getAdapter();
        assertEquals(3, pages.getCount());
        // Each click must move the pager on by exactly one page, so the current item equals the
        // loop index at every step.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, tips.viewPager.getCurrentItem());
            HelpFragment shown = (HelpFragment) pages.getItem(page);
            // Page numbers are shown counting from 1.
            assertEquals(String.valueOf(page + 1), shown.numberText.getText().toString());
            // Pages 0 and 1 are labelled next and page 2 done.
            assertEquals(tips.getString(page < 2 ? R.string.next : R.string.done), shown.nextButton.getText().toString());
            // The activity is not finishing before the final click, so only the last page's button
            // closes it.
            assertFalse(tips.isFinishing());
            shown.nextButton.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(tips.isFinishing()); // "done" on the last page closes the guide
    }

    @Test
    public void settingsOpenTheTwitterGuideAndTheInstagramVariantHasTwoPages() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        PrivateSettingActivity settings = AppDriver.openFromMenu(main, 7, PrivateSettingActivity.class);
        settings.findViewById(R.id.tv_howto_download_twitter).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivateTwitterActivity.class.getName(), next.getComponent().getClassName());
        PrivateTwitterActivity twitter = Robolectric.buildActivity(PrivateTwitterActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        FragmentTabAdapter pages = (FragmentTabAdapter) twitter.viewPager.getAdapter();
        assertEquals(3, pages.getCount());
        TwitterHelpFragment last = (TwitterHelpFragment) pages.getItem(2);
        // Jumps straight to the last page without animation, so its button is checked without
        // paging through.
        twitter.viewPager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals(twitter.getString(R.string.got_it), last.nextButton.getText().toString());
        last.nextButton.performClick();
        assertTrue(twitter.isFinishing());

        // A copy of the same intent with the extra added, so only isInstagram differs.
        Intent instagram = new Intent(next).putExtra("isInstagram", true);
        PrivateTwitterActivity guide = Robolectric.buildActivity(PrivateTwitterActivity.class, instagram).setup().get();
        ShadowLooper.idleMainLooper();
        FragmentTabAdapter instagramPages = (FragmentTabAdapter) guide.viewPager.getAdapter();
        assertEquals(2, instagramPages.getCount());
        TwitterHelpFragment second = (TwitterHelpFragment) instagramPages.getItem(1);
        guide.viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        // The second page of this guide knows it is the Instagram variant, and its button also
        // reads got it and closes the guide.
        assertTrue(second.isInstagram);
        assertEquals(guide.getString(R.string.got_it), second.nextButton.getText().toString());
        second.nextButton.performClick();
        assertTrue(guide.isFinishing());
    }
}
