package app.ads.media.vast;

import java.util.ArrayList;
import java.util.List;

import app.ads.media.vast.model.MediaFile;

/** A video ad described by a VAST document: its creative and the media files it offers. */
public class VastAd {
    public Creative creative = new Creative();

    public static class Creative {
        public List<MediaFile> mediaFiles = new ArrayList<>();
    }
}
