/*
 * Checks whether an app is installed by asking the package manager for its package info. A null
 * name gives false, and so does the NameNotFoundException the lookup throws for an unknown
 * package.
 */
package com.rallelio.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;

/*
 * PackageObserver
 *
 * Tells which advertiser apps are installed.
 */
public class PackageObserver {

    private final Context context;

    PackageObserver(Context context) {
        this.context = context;
    }

    public boolean isInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
