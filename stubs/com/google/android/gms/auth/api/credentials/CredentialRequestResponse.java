// Stand-in for Google Play Services auth (play-services-auth 16.x, not served): Smart Lock for Passwords with
// no credential store behind it; the answer to a credential request (never successful here).
package com.google.android.gms.auth.api.credentials;

public class CredentialRequestResponse {
    private final Credential credential;

    public CredentialRequestResponse(Credential credential) {
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }
}
