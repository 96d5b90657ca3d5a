// Stand-in for Twitter Kit's TwitterApiClient (Twitter Kit is not served here). There is no network to Twitter's API
// here, so every call it makes fails with a TwitterException through the caller's Callback.failure.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {
    public StatusesService getStatusesService() {
        return new StatusesService() {
            @Override
            public Call<Tweet> show(final Long id, Boolean trimUser, Boolean includeMyRetweet, Boolean includeEntities) {
                return new Call<Tweet>() {
                    @Override
                    public void enqueue(final Callback<Tweet> callback) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.failure(new TwitterException("statuses/show " + id + ": no network to the Twitter API"));
                            }
                        });
                    }
                };
            }
        };
    }
}
