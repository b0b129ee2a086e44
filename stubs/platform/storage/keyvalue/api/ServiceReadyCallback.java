// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: a key-value store of serializable values.
package platform.storage.keyvalue.api;

import java.io.Serializable;

public interface ServiceReadyCallback {
    boolean put(String key, Serializable value);

    Object get(String key);
}
