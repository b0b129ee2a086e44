/*
 * Answers DeviceInfo queries by reading Android system services, Build constants, the Resources
 * configuration and the data partition, all reached through the Context given to the constructor.
 * Each getter queries the system afresh, and nothing is cached between calls. setLocale writes the
 * locale into the Resources configuration, and getLocale later reads it back from there.
 */
package app.store;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import device.info.StorageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class is responsible for providing access to system data
 * via methods like querying current SDK version and querying
 * network info.
 */
class DeviceInfoProvider implements DeviceInfo {

    private final Context context;

    DeviceInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getDeviceId() {
        return com.helpshift.util.b_2.b(context);
    }

    @Override
    public String getCarrierName() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getBatteryLevel() {
        String batteryLevel;
        // A null receiver means the call only returns the last sticky battery broadcast and
        // registers nothing.
        Intent batteryIntent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The value is truncated, not rounded: level 2 with scale 3 gives 0.6667 × 100 = 66.67,
        // which prints as "66%", and level 50 with scale 100 gives "50%".
        batteryLevel = ((int) ((level / (float) scale) * 100)) + "%";
        return batteryLevel;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public Locale getLocale() {
        Configuration config = context.getResources().getConfiguration();
        Locale locale;
        // From API 24 the first entry of the configuration's locale list is used, and older
        // versions use the single config.locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        return locale;
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public String getCurrentTimestamp() {
        // The Z is a literal, so the formatter must be set to UTC for it to be true.
        // Locale.ENGLISH keeps the digits ASCII, and a new formatter is built on each call because
        // SimpleDateFormat is not thread-safe.
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    @Override
    public String getOsBuild() {
        // Joins the JVM "os.version" property and the build fingerprint with a colon.
        return System.getProperty("os.version") + ":" + Build.FINGERPRINT;
    }

    @Override
    public String getNetworkType() {
        String networkType = null;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                networkType = activeNetwork.getTypeName();
            }
        } catch (SecurityException ignored) {
        }

        // Falls back to "Unknown" when there is no active network or the lookup threw.
        return networkType != null ? networkType : "Unknown";
    }

    @Override
    public String getLocaleTag() {
        // Reads the process default Locale, not the Resources configuration that getLocale and
        // setLocale use.
        return Locale.getDefault().toString();
    }

    @Override
    public String getAppId() {
        return com.helpshift.util.b_2.a(context);
    }

    @Override
    public StorageInfo getStorageInfo() {
        double freeSize;
        double totalSize;
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        // API 18 added the long-returning StatFs getters; older versions use the int ones, which
        // behave the same here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            double availableSize = (double) stat.getAvailableBlocksLong() * (double) stat.getBlockSizeLong();
            // Converting it to GB with 2 decimal.
            freeSize = Math.round((availableSize / 1073741824) * 100.0) / 100.0;

            double blockSize = (double) stat.getBlockCountLong() * (double) stat.getBlockSizeLong();
            // Unlike freeSize, this value is left in hundredths of a GB, and the division by 100
            // happens at the string step: 64 GiB becomes 6400, then "64.0 GB".
            totalSize = Math.round((blockSize / 1073741824) * 100.0);
        } else {
            double availableSize = (double) stat.getAvailableBlocks() * (double) stat.getBlockSize();
            // Converting it to GB with 2 decimal.
            freeSize = Math.round((availableSize / 1073741824) * 100.0) / 100.0;

            double blockSize = (double) stat.getBlockCount() * (double) stat.getBlockSize();
            totalSize = Math.round((blockSize / 1073741824) * 100.0);
        }
        String totalStorage = (totalSize / 100) + " GB";
        String freeStorage = freeSize + " GB";
        // Only the total and free strings are filled in, and the other two StorageInfo arguments
        // are null.
        return new StorageInfo(totalStorage, freeStorage, null, null);
    }

    @Override
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public String getSimCountry() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimCountryIso();
    }

    @Override
    public String getChargingStatus() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        return isCharging ? "Charging" : "Not charging";
    }

    @Override
    public PermissionStatus getPermissionStatus(PermissionType type) {
        // Any PermissionType other than the two storage cases returns null.
        PermissionStatus status = null;
        switch (type) {
            case READ_STORAGE:
                status = checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case WRITE_STORAGE:
                status = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
        return status;
    }

    @Override
    public void setLocale(Locale newLocale) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Mutates the shared Configuration object itself and then pushes it back with
        // updateConfiguration so that Resources picks up the new locale.
        config.locale = newLocale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * Below KitKat this is always AVAILABLE. Otherwise b_2.a decides: true gives AVAILABLE. If it
     * is false, below Marshmallow the result is UNAVAILABLE, and from Marshmallow on i_2.a selects
     * REQUESTABLE or UNAVAILABLE.
     */
    private PermissionStatus checkPermission(String permission) {
        int sdkVersion = getSdkVersion();
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            return PermissionStatus.AVAILABLE;
        }
        boolean isGranted = com.helpshift.util.b_2.a(context, permission);
        if (isGranted) {
            return PermissionStatus.AVAILABLE;
        } else if (sdkVersion < Build.VERSION_CODES.M) {
            return PermissionStatus.UNAVAILABLE;
        } else if (com.helpshift.support.n.i_2.a(context, permission)) {
            return PermissionStatus.REQUESTABLE;
        } else {
            return PermissionStatus.UNAVAILABLE;
        }
    }


    /**
     * These three return fixed literals that do not depend on the device.
     */
    @Override
    public String getPlatformVersion() {
        return "2";
    }

    @Override
    public String getPlatformName() {
        return "Android";
    }

    @Override
    public String getSdkVersionName() {
        return "6.4.2";
    }
}
