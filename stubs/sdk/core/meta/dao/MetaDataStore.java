// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: custom metadata and breadcrumbs.
package sdk.core.meta.dao;

import sdk.core.meta.model.BreadCrumb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public interface MetaDataStore {
    void saveCustomMeta(HashMap<String, Serializable> customMeta);

    HashMap<String, Serializable> getCustomMeta();

    ArrayList<BreadCrumb> getBreadCrumbs();
}
