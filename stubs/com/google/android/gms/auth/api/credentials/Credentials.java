// Stand-in for Google Play Services auth (play-services-auth 16.x, not served): Smart Lock for Passwords with
// no credential store behind it; gives the client.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.content.Context;

public class Credentials {
    private Credentials() {
    }

    public static CredentialsClient getClient(Activity activity) {
        return new CredentialsClient(activity);
    }

    public static CredentialsClient getClient(Context context) {
        return new CredentialsClient(context);
    }
}
