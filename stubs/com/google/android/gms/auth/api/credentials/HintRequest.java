// Stand-in for Google Play Services auth (play-services-auth 16.x, not served): Smart Lock for Passwords with
// no credential store behind it; what a sign-in hint request asks for.
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {
    private HintRequest() {
    }

    public static final class Builder {
        private CredentialPickerConfig hintPickerConfig;
        private boolean emailAddressIdentifierSupported;
        private boolean phoneNumberIdentifierSupported;
        private boolean idTokenRequested;
        private String[] accountTypes;

        public Builder setHintPickerConfig(CredentialPickerConfig hintPickerConfig) {
            this.hintPickerConfig = hintPickerConfig;
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            emailAddressIdentifierSupported = supported;
            return this;
        }

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            phoneNumberIdentifierSupported = supported;
            return this;
        }

        public Builder setIdTokenRequested(boolean requested) {
            idTokenRequested = requested;
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            this.accountTypes = accountTypes;
            return this;
        }

        public HintRequest build() {
            return new HintRequest();
        }
    }
}
