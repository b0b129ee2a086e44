// Stand-in for Google Play Services auth (play-services-auth 16.x, not served): Google Sign-In with no
// account behind it; a signed-in account (none is ever given here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
