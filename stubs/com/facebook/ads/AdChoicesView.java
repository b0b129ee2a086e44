// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 5.x, which needs the Facebook
// app and ad server): the (empty) AdChoices badge of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
