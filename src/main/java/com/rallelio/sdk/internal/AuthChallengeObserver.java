/*
 * Process-wide singleton that relays auth outcomes from the presenter to at most one listener;
 * events raised while no listener is set are dropped.
 */
package com.rallelio.sdk.internal;

import com.rallelio.sdk.internal.models.AuthChallenge;

/*
 * AuthChallengeObserver
 *
 * Coordinates communicating results of auth challenge.
 */
public class AuthChallengeObserver {

    public interface AuthChallengeListener {
        void onSuccess();
        void onSSOAuth(AuthChallenge completedAuthChallenge);
    }
    private final static AuthChallengeObserver OUR_INSTANCE = new AuthChallengeObserver();

    public static AuthChallengeObserver getInstance() {  return OUR_INSTANCE;  }

    private AuthChallengeObserver() {}

    /**
     * setListener replaces any earlier listener, and passing null stops delivery. The raising
     * methods are package-private, so only classes in this package can fire events.
     */
    private AuthChallengeListener listener;

    void onAuthSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    void onSSOAuth(AuthChallenge completedAuthChallenge) {
        if (listener != null) {
            listener.onSSOAuth(completedAuthChallenge);
        }
    }

    public void setListener(AuthChallengeListener listener) {
        this.listener = listener;
    }
}
