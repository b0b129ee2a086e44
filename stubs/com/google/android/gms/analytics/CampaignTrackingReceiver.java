// Stand-in for Google Play Services analytics (play-services-analytics, not served): the install-referrer
// receiver only logs the campaign it is handed.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("GAv4", "campaign referrer: " + (intent != null ? intent.getStringExtra("referrer") : null));
    }
}
