package ads;

import app.AppLogger;

/**
 * Stream volume saved before an ad plays; -1 when none is saved.
 */
public class AdVolumeState {

    public static int lastVolume = -1;

    static {
        AppLogger.decode("");
    }

}
