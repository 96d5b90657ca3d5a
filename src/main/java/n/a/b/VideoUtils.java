package n.a.b;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import q.a.a.a.a.a_2;
import q.a.a.a.b.b_2;

public class VideoUtils {
    /**
     * Entries are lower-case and have no leading dot, so lookups must use that form.
     */
    public static Set<String> videoExtensions = new HashSet<>();

    static {
        videoExtensions.add("mp4");
        videoExtensions.add("mov");
        videoExtensions.add("qt");
        videoExtensions.add("rmvb");
        videoExtensions.add("rm");
        videoExtensions.add("asf");
        videoExtensions.add("wmv");
        videoExtensions.add("avi");
        videoExtensions.add("swf");
        videoExtensions.add("flv");
        videoExtensions.add("mkv");
        videoExtensions.add("3gp");
        videoExtensions.add("ts");
        videoExtensions.add("mpg");
        videoExtensions.add("mpeg");
        videoExtensions.add("m4v");
        videoExtensions.add("m2v");
        videoExtensions.add("f4v");
        videoExtensions.add("vob");
        videoExtensions.add("ogv");
        videoExtensions.add("3g2");
        videoExtensions.add("h264");
        videoExtensions.add("webm");
    }

    /**
     * Releases player. Player shouldnt be used after passing to this method
     *
     * @param player
     */
    public static void releasePlayer(b_2 player,boolean stop) {
        // The player must be an a_2, or the cast throws.
        if(stop)
            ((a_2) player).d();
        a_2 playerImpl = (a_2) player;
        // When g is null, n and h are left as they are.
        if (playerImpl.g != null) {
            playerImpl.d();
            playerImpl.n = null;
            q.a.a.a.a.b.a_2 eventLogger = playerImpl.h;
            // Logs h's d() value before h is cleared.
            Log.d("EventLogger", "end [" + eventLogger.d() + "]");
            playerImpl.h = null;
        }
    }
}
