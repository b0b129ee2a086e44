// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: gives the SDK facts.
package sdk.core.info;

public final class SdkInfoProvider implements SdkInfo {
    private static final SdkInfoProvider INSTANCE = new SdkInfoProvider();

    private SdkInfoProvider() {
    }

    public static SdkInfo getInstance() {
        return INSTANCE;
    }
}
