// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island:
// the custom issue fields (also named customfields.store.CustomIssueFieldStorage in the tree).
package sdk.core.customfields.dao;

import customfields.model.CustomIssueField;

import java.util.ArrayList;

public interface CustomIssueFieldStorage {
    void setCustomIssueFields(ArrayList<CustomIssueField> customIssueFields);

    ArrayList<CustomIssueField> getCustomIssueFields();
}
