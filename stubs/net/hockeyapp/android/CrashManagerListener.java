// Stand-in for HockeyApp (net.hockeyapp.android:HockeySDK 5.x, which needs its crash upload server): what the app
// adds to a crash report.
package net.hockeyapp.android;

public abstract class CrashManagerListener {
    public String getDescription() {
        return null;
    }
}
