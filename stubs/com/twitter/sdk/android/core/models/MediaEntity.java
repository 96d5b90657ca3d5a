// Stand-in for Twitter Kit's MediaEntity model (Twitter Kit is not served here): one photo, video or GIF of a tweet.
package com.twitter.sdk.android.core.models;

public class MediaEntity {
    public final String mediaUrlHttps;
    public final String type;
    public final VideoInfo videoInfo;

    public MediaEntity(String mediaUrlHttps, String type, VideoInfo videoInfo) {
        this.mediaUrlHttps = mediaUrlHttps;
        this.type = type;
        this.videoInfo = videoInfo;
    }
}
