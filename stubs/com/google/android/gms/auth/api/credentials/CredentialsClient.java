// Stand-in for Google Play Services auth (play-services-auth 16.x, not served): Smart Lock for Passwords with
// no credential store behind it: requests, saves and deletes answer cancelled (CommonStatusCodes.CANCELED),
// and the hint picker is an intent that no activity answers.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CredentialsClient {
    private static final int CANCELED = 16;
    private final Context context;

    CredentialsClient(Context context) {
        this.context = context;
    }

    public Task<CredentialRequestResponse> request(CredentialRequest request) {
        return cancelled("request");
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        Intent intent = new Intent("com.google.android.gms.auth.api.credentials.PICKER").setPackage(context.getPackageName());
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public Task<Void> save(Credential credential) {
        return cancelled("save");
    }

    public Task<Void> delete(Credential credential) {
        return cancelled("delete");
    }

    private static <T> Task<T> cancelled(String call) {
        Log.i("Auth", "Credentials " + call + ": cancelled (no credential store in the Play Services stand-in)");
        return Tasks.forException(new ApiException(new Status(CANCELED, "no credential store")));
    }
}
