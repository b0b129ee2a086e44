/*
 * Adapts KeyValueStorage to ServiceReadyCallback by forwarding put and get to its serializable
 * setter and getter.
 */
package app.store;

import platform.storage.keyvalue.api.ServiceReadyCallback;

import java.io.Serializable;

public class PreferenceStorageAdapter implements ServiceReadyCallback {

    private final KeyValueStorage store;

    public PreferenceStorageAdapter(KeyValueStorage store) {
        this.store = store;
    }

    @Override
    public boolean put(String key, Serializable value) {
        store.setSerializable(key, value);
        // Returns true regardless of what the storage did.
        return true;
    }

    @Override
    public Object get(String key) {
        return store.getSerializable(key);
    }
}
