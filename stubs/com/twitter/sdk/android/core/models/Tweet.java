// Stand-in for Twitter Kit's Tweet model (Twitter Kit is not served here): the fields the app reads.
package com.twitter.sdk.android.core.models;

public class Tweet {
    public final String text;
    public final TweetEntities extendedEntities;
    public final Tweet quotedStatus;

    public Tweet(String text, TweetEntities extendedEntities, Tweet quotedStatus) {
        this.text = text;
        this.extendedEntities = extendedEntities;
        this.quotedStatus = quotedStatus;
    }
}
