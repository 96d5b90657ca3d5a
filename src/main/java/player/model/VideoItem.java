package player.model;

import java.io.Serializable;

/** One video handed to the player: where it is and what is known about it. */
public class VideoItem implements Serializable {
    public String title;
    public String path;
    public long duration;
    public String url;
    public String downloadUrl;
    public long size;
    public String resolution;
    public String mimeType;
    public boolean watermarkEnabled;
}
