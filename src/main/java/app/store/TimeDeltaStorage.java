/*
 * Persists network bookkeeping in the shared key-value storage: the server time delta as a float
 * under one key, and per-route ETags as one map stored under another key.
 */
package app.store;

import java.util.HashMap;

public class TimeDeltaStorage implements sdk.core.common.platform.api.NetworkDataStore {

    private KeyValueStorage store;

    public TimeDeltaStorage(KeyValueStorage store) {
        this.store = store;
    }

    @Override
    public void saveServerTimeDelta(float serverTimeDelta) {
        store.setFloat("server_time_delta", serverTimeDelta);
        com.helpshift.util.o.a(serverTimeDelta);
    }

    @Override
    public float getServerTimeDelta() {
        // Returns 0.0 when no delta has been saved yet.
        return store.getFloat("server_time_delta", 0.0F);
    }


    @Override
    @SuppressWarnings("unchecked")
    public void saveRouteEtag(String route, String etag) {
        // Read-modify-write of the whole map: the stored map is updated and written back, so
        // saving the same route twice keeps only the second ETag.
        Object res = store.get("route_etag_map");
        HashMap<String, String> map;
        if(res == null) {
            map = new HashMap<String, String>();
        } else {
            map = (HashMap<String, String>) res;
        }
        map.put(route, etag);
        store.set("route_etag_map",map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getRouteEtag(String route) {
        Object res = store.get("route_etag_map");

        // Null both when no map is stored and when the route has no entry.
        if(res == null) {
            return null;
        } else {
            HashMap<String, String> map = (HashMap<String, String>) res;
            return map.get(route);
        }
    }

}
