/*
 * Holds a JSON object map that is loaded on first access by running a task named after the
 * source's type with a DataLoadCallback. setData fills the map from JSON bytes. Path reads, flag
 * checks and equality all go through ensureData; toString reports not loaded instead of loading.
 */
package flipboard.service;

import app.util.Utils;
import flipboard.util.Logger;
import json.store.JsonHelper;

import java.util.Map;

public class LazyJsonMap {
    static final Logger log = FlipboardManager.getInstance().getLogger();

    ServiceInfo source;

    Map<String, Object> cache;

    public LazyJsonMap(ServiceInfo source) {
        this.source = source;
    }

    private Map<String, Object> ensureData() {
        if (cache == null) {
            // The cache is assigned only through setData, so ensureData returns whatever the cache
            // holds once load returns.
            load();
        }
        return cache;
    }

    private void load() {
        FlipboardManager.getInstance().runTask(source.getTypeName(), false, new DataLoadCallback(this));
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing two maps forces both to load.
        return obj instanceof LazyJsonMap && ensureData().equals(((LazyJsonMap) obj).ensureData());
    }

    @Override
    public String toString() {
        if (cache == null) {
            return "<not loaded>";
        } else {
            return JsonHelper.toJson(cache);
        }
    }

    public Map<String, Object> getValue(String path) {
        return Utils.getMap(ensureData(), path);
    }

    public void setData(byte[] bytes) {
        if (bytes != null) {
            cache = JsonHelper.fromBytes(bytes, Map.class);
        } else {
            // Null bytes give an empty map, so later path lookups find no keys instead of failing
            // on null.
            cache = new android.support.v4.util.ArrayMap<>();
        }
    }

    public boolean hasFlag(String path) {
        return Utils.getBoolean(ensureData(), path, false);
    }
}
