// Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core 3.x, which needs app keys and the Twitter server): the result callback of an authorization.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
