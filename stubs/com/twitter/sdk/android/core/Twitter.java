// Stand-in for Twitter Kit's Twitter (Twitter Kit is not served here): initializing keeps the config once.
package com.twitter.sdk.android.core;

public class Twitter {
    private static Twitter instance;
    final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static synchronized void initialize(TwitterConfig config) {
        if (instance == null) {
            instance = new Twitter(config);
        }
    }
}
