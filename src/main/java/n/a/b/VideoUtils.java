/*
 * Keeps a shared set of known video file extensions and releases an ijk player, resetting it first
 * when the caller asks to stop it.
 */
package n.a.b;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoUtils {
    /**
     * Public and mutable HashSet. Entries are lowercase with no leading dot, and lookups are
     * case-sensitive, so "MP4" or ".mp4" must be turned into "mp4" before contains() matches.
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
    public static void releasePlayer(IMediaPlayer player,boolean stop) {
        // The player must be an IjkExoMediaPlayer, or the cast throws.
        if(stop)
            ((IjkExoMediaPlayer) player).reset();
        // With stop true, reset() runs before release(). Either way, the player must not be used
        // afterwards.
        IjkExoMediaPlayer playerImpl = (IjkExoMediaPlayer) player;
        // release() resets and frees the player.
        playerImpl.release();
    }
}
