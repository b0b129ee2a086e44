// Stand-in for Helpshift Campaigns SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed app.sdk in the tree), used by the app/inbox island: the key of a cached campaign resource.
package app.sdk.inbox.model;

public class CacheKey {
    public final String id;

    public CacheKey(String id) {
        this.id = id;
    }
}
