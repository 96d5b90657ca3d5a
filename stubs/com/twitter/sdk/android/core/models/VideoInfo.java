// Stand-in for Twitter Kit's VideoInfo model (Twitter Kit is not served here): a video's length and its variants.
package com.twitter.sdk.android.core.models;

import java.util.List;

public class VideoInfo {
    public final long durationMillis;
    public final List<Variant> variants;

    public VideoInfo(long durationMillis, List<Variant> variants) {
        this.durationMillis = durationMillis;
        this.variants = variants;
    }

    public static class Variant {
        public final String url;

        public Variant(String url) {
            this.url = url;
        }
    }
}
