// Stand-in for Facebook Login (com.facebook.android:facebook-login 4.38, which needs an initialised Facebook SDK):
// holds the login callback; no login activity runs here, so it is handed no activity results.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
