// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island:
// the analytics client and store over the support analytics source and the key-value storage.
package sdk.core.analytics.store;

public class AnalyticsManager implements AnalyticsClient, AnalyticsRepository {
    private final Object analyticsSource;
    private final Object storage;

    public AnalyticsManager(Object analyticsSource, Object storage) {
        this.analyticsSource = analyticsSource;
        this.storage = storage;
    }
}
