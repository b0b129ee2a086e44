// Stand-in for Google Play Services auth (play-services-auth 16.x, not served): Smart Lock for Passwords with
// no credential store behind it; what a credential request asks for.
package com.google.android.gms.auth.api.credentials;

public final class CredentialRequest {
    private final boolean passwordLoginSupported;

    private CredentialRequest(Builder builder) {
        passwordLoginSupported = builder.passwordLoginSupported;
    }


    public static final class Builder {
        private boolean passwordLoginSupported;

        public Builder setPasswordLoginSupported(boolean supported) {
            passwordLoginSupported = supported;
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest(this);
        }
    }
}
