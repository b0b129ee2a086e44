// Stand-in for Facebook Login (com.facebook.android:facebook-login 4.38, which needs an initialised Facebook SDK): an SDK error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
