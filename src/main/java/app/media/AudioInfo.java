package app.media;

/**
 * The tags read from an audio file (title, artist, album art id).
 */
public class AudioInfo {
    public String title;
    public String artist;
    public long albumId;
}
