// Stand-in for Google Play Services auth (play-services-auth 16.x, not served): Smart Lock for Passwords with
// no credential store behind it; how the picker would look.
package com.google.android.gms.auth.api.credentials;

public final class CredentialPickerConfig {
    private CredentialPickerConfig() {
    }

    public static class Builder {
        private boolean showCancelButton = true;
        private boolean showAddAccountButton;

        public Builder setShowCancelButton(boolean showCancelButton) {
            this.showCancelButton = showCancelButton;
            return this;
        }

        public Builder setShowAddAccountButton(boolean showAddAccountButton) {
            this.showAddAccountButton = showAddAccountButton;
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig();
        }
    }
}
