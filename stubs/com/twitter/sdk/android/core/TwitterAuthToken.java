// Stand-in for Twitter Kit core (com.twitter.sdk.android:twitter-core 3.x, which needs app keys and the Twitter server): an OAuth 1.0a token and its secret.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
