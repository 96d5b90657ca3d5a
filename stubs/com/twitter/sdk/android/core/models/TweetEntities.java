// Stand-in for Twitter Kit's TweetEntities model (Twitter Kit is not served here): the media of a tweet.
package com.twitter.sdk.android.core.models;

import java.util.List;

public class TweetEntities {
    public final List<MediaEntity> media;

    public TweetEntities(List<MediaEntity> media) {
        this.media = media;
    }
}
