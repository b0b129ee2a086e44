// Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core 3.x, which needs app keys and the Twitter server): an SDK error.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
