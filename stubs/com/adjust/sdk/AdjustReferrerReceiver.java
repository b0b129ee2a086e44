// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android 4.x, not served): the install-referrer receiver
// logs the referrer it is handed.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Adjust", "install referrer: " + (intent != null ? intent.getStringExtra("referrer") : null));
    }
}
