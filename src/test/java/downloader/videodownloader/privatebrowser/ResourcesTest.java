/*
 * Checks that Robolectric loads the app's own manifest and resources: the application theme is
 * AppTheme and the label resolves to "Private Browser".
 */
package downloader.videodownloader.privatebrowser;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appResourcesReachRobolectric() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getApplicationInfo();
        // Comparing resource ids confirms the manifest's theme attribute was read.
        assertEquals(R.style.AppTheme, info.theme);
        assertEquals("Private Browser", app.getString(info.labelRes));
    }
}
