/*
 * Runnable that, when run, sets the shared AdHelper.adsReady flag back to false.
 */
package ads;

import app.ads.util.AdHelper;

public class AdFlagResetTask implements Runnable {

    @Override
    public void run() {
        AdHelper.adsReady = false;
    }

}
