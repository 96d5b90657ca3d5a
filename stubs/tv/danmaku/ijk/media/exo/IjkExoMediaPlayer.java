// Stand-in for ijkplayer-exo's IjkExoMediaPlayer (not served here): wraps android.media.MediaPlayer for reset and release.
package tv.danmaku.ijk.media.exo;

import android.media.MediaPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkExoMediaPlayer implements IMediaPlayer {

    private MediaPlayer internalPlayer = new MediaPlayer();

    @Override
    public void reset() {
        if (internalPlayer != null) {
            internalPlayer.reset();
        }
    }

    @Override
    public void release() {
        if (internalPlayer != null) {
            reset();
            internalPlayer.release();
            internalPlayer = null;
        }
    }
}
