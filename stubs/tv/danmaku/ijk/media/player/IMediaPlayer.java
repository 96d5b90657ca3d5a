// Stand-in for ijkplayer's IMediaPlayer (not served here): only the reset/release calls the app makes.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    void reset();

    void release();
}
