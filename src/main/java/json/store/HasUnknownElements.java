/*
 * Contract for objects that carry JSON members their class doesn't declare.
 */
package json.store;

import java.util.Map;

public interface HasUnknownElements {
    Map<String, Object> getUnknownElements();

    void setUnknownElements(Map<String, Object> map);
}
