/*
 * Declares named integer identifiers from 2132082688 to 2132082707 in name order. The nine fields
 * before prefs_ads and also telescope_file_paths are inline compile-time constants. The ten prefs_
 * fields are assigned in the static block, so they are read from this class at run time rather
 * than copied into callers.
 */
package app.resources;

public final class XmlRes {
    public static final int appwidget_info_medium = 2132082688;
    public static final int appwidget_info_small = 2132082689;
    public static final int backupscheme = 2132082690;
    public static final int daydream = 2132082691;
    public static final int file_provider_paths = 2132082692;
    public static final int hs__provider_paths = 2132082693;
    public static final int network_security_config = 2132082694;
    public static final int network_security_config_debug = 2132082695;
    public static final int network_security_config_with_specific_domains = 2132082696;
    public static final int prefs_ads;
    public static final int prefs_ads_partner_settings;
    public static final int prefs_advanced;
    public static final int prefs_configure_logs;
    public static final int prefs_content_cache;
    public static final int prefs_experiments;
    public static final int prefs_general;
    public static final int prefs_labs;
    public static final int prefs_notifications;
    public static final int prefs_tools;
    /**
     * Takes the last id, 2132082707, because telescope sorts after every prefs_ name.
     */
    public static final int telescope_file_paths = 2132082707;

    static {
        prefs_ads = 2132082697;
        prefs_ads_partner_settings = 2132082698;
        prefs_advanced = 2132082699;
        prefs_configure_logs = 2132082700;
        prefs_content_cache = 2132082701;
        prefs_experiments = 2132082702;
        prefs_general = 2132082703;
        prefs_labs = 2132082704;
        prefs_notifications = 2132082705;
        prefs_tools = 2132082706;
    }
}
