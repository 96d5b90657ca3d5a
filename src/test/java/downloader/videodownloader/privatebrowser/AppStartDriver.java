/*
 * Starts the app through the test helper and prints what a user first sees. It prints the chain of
 * application, splash and main screen class names, then the toolbar, the address bar's text and
 * hint, the home grid's tile texts and the bottom bar. It asserts nothing; its output is only for
 * reading.
 */
package downloader.videodownloader.privatebrowser;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

/** The README's start command: starts the app as the host does and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartDriver {

    @Test
    public void start() throws Exception {
        PrivateMainActivity main = AppDriver.startMain();
        System.out.println("== " + main.getApplication().getClass().getSimpleName() + " -> "
                + AppDriver.splash.getClass().getSimpleName() + " -> " + main.getClass().getSimpleName());
        System.out.println("toolbar: " + main.getTitle() + " | " + AppDriver.visibleTexts(main.toolbar));
        TextView address = main.urlInput;
        System.out.println("address bar: text=\"" + address.getText() + "\" hint=\"" + address.getHint() + "\"");
        System.out.println("home grid: " + AppDriver.visibleTexts(main.findViewById(R.id.gv_website)));
        System.out.println("bottom bar: " + AppDriver.visibleTexts(main.bottomBar));
    }
}
