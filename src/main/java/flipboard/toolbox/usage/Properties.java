/*
 * Gathers the context that goes with each analytics event: app version, user and session ids,
 * time, locale, experiments and network values read from a UsageManager, plus fixed OS and device
 * fields.
 */
package flipboard.toolbox.usage;

import android.os.Build;

import java.util.Locale;

/**
 * Properties attached to every analytics event.
 */
public class Properties {
    public String app_version;
    public String unique_id;
    public long uid;
    public long time;
    public String session_id;
    public int time_offset;
    public String locale;
    public String lang;
    public String user_content_guide;
    public String ab_tests;
    public String oem_preload;
    public String referring_campaign;
    public Boolean from_briefing;
    public String network;
    public String carrier;
    public String variant;
    public String os;
    public String os_version;
    public String device_model; // Make
    public String device_version; // Model
    public String appmode;

    @Deprecated
    private Properties() {}

    /**
     * init runs first; the OS and device fields are set only here and not in init, so an instance
     * refreshed later through init keeps them.
     */
    public Properties(UsageManager usageManager) {
        init(usageManager);
        os = "android";
        // For example, Android release 9 at SDK level 28 gives "9/28".
        os_version = Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
        device_model = Build.MANUFACTURER;
        device_version = Build.MODEL;
    }

    /**
     * Re-reads the manager-derived values and stamps time with the current wall-clock
     * milliseconds, so calling it again on an existing instance makes it describe a new event.
     */
    public void init(UsageManager usageManager) {
        app_version = usageManager.getVersion();
        unique_id = usageManager.getUdid();
        uid = usageManager.getUserId();
        session_id = usageManager.getSessionId();
        time = System.currentTimeMillis();
        time_offset = usageManager.getUtcOffsetMinutes();
        appmode = usageManager.getAppMode();
        // The default locale is read on each call; locale keeps the full form such as "en_US"
        // while lang keeps only the language part, "en".
        Locale locale = Locale.getDefault();
        this.locale = locale.toString();
        lang = locale.getLanguage();
        ab_tests = usageManager.getRunningExperiments();
        oem_preload = usageManager.getActivatedVersion();
        user_content_guide = usageManager.getContentGuideEdition();
        from_briefing = usageManager.getFromBriefing();
        referring_campaign = usageManager.getReferringCampaign();
        carrier = usageManager.getNetworkOperatorName();
        network = usageManager.getNetwork();
    }
}
