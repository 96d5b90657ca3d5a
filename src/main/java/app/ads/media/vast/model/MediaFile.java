package app.ads.media.vast.model;

/** One media file of a VAST creative; type is its MIME type. */
public class MediaFile {
    public String type;
}
