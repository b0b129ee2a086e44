/*
 * Adapts a key-value storage to the metadata store interface: custom metadata is written and read
 * under one fixed key, and breadcrumbs are read from another key that this class never writes.
 */
package app.store;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MetaStorage implements sdk.core.meta.dao.MetaDataStore {

    private KeyValueStorage store;

    public MetaStorage(KeyValueStorage store) {
        this.store = store;
    }

    @Override
    public void saveCustomMeta(HashMap<String, Serializable> customMeta) {
        store.set("key_custom_meta_storage", customMeta);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList<sdk.core.meta.model.BreadCrumb> getBreadCrumbs() {
        Object res = store.get("key_bread_crumb_storage");
        // Null when nothing is stored under the key; otherwise the stored object is cast without
        // checking its element type.
        return res != null ? (ArrayList<sdk.core.meta.model.BreadCrumb>)res : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public HashMap<String, Serializable> getCustomMeta() {
        Object res = store.get("key_custom_meta_storage");
        return res != null ? (HashMap<String,Serializable>)res : null;
    }
}
