/*
 * Checks the launch path end to end. The application object is the app's own class, and the
 * helper's start leaves the splash finishing and the main screen holding a current tab. The
 * toolbar is visible, the home grid is shown with at least one tile text, and the address bar
 * carries the search hint.
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import downloader.videodownloader.privatebrowser.activity.PrivateEntryActivity;
import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import downloader.videodownloader.privatebrowser.app.PrivateApp;

/** The launcher shows the splash, then the main browser screen with its home grid. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainScreenWithHomeGrid() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PrivateApp);
        PrivateMainActivity main = AppDriver.startMain();
        assertTrue(AppDriver.splash instanceof PrivateEntryActivity);
        // isFinishing proves the splash closed itself after handing over, rather than staying
        // alive behind the main screen.
        assertTrue(AppDriver.splash.isFinishing());
        assertNotNull(main.tabManager.currentTab);
        assertEquals(View.VISIBLE, main.toolbar.getVisibility());
        GridView grid = main.findViewById(R.id.gv_website);
        assertNotNull("home grid on screen", grid);
        assertTrue(grid.isShown());
        // A non-empty text list means the grid's adapter produced visible tiles, not just an empty
        // view.
        assertFalse(AppDriver.visibleTexts(grid).isEmpty());
        assertEquals(main.getString(R.string.search_or_type_url), main.urlInput.getHint().toString());
    }
}
