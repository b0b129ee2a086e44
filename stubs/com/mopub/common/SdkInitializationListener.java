// Stand-in for the MoPub SDK (com.mopub:mopub-sdk 5.x, not served): told when the SDK is initialized.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
