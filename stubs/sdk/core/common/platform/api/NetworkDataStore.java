// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: server time delta and route etags.
package sdk.core.common.platform.api;

public interface NetworkDataStore {
    void saveServerTimeDelta(float serverTimeDelta);

    float getServerTimeDelta();

    void saveRouteEtag(String route, String etag);

    String getRouteEtag(String route);
}
