// Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core 3.x, which needs app keys and the Twitter server): a successful result.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
