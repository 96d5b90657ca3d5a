// Stand-in for Twitter Kit's StatusesService (Twitter Kit is not served here). The real one returns a retrofit Call;
// this stand-in returns its own small Call with just enqueue, which is all the app uses.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

public interface StatusesService {
    Call<Tweet> show(Long id, Boolean trimUser, Boolean includeMyRetweet, Boolean includeEntities);

    interface Call<T> {
        void enqueue(Callback<T> callback);
    }
}
