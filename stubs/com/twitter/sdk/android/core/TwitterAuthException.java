// Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core 3.x, which needs app keys and the Twitter server): an authorization error (also how a cancelled sign-in is reported).
package com.twitter.sdk.android.core;

public class TwitterAuthException extends TwitterException {
    public TwitterAuthException(String message) {
        super(message);
    }
}
