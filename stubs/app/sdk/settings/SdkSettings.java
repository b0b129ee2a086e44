// Stand-in for Helpshift Campaigns SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed app.sdk in the tree), used by the app/inbox island: the SDK settings (whether to hide the logo).
package app.sdk.settings;

public final class SdkSettings {
    private static final SdkSettings INSTANCE = new SdkSettings();

    public final Config config = new Config();

    public static final class Config {
        public Boolean hideLogo;
    }

    private SdkSettings() {
    }

    public static SdkSettings getInstance() {
        return INSTANCE;
    }
}
