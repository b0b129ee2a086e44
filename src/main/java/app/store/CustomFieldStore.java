/*
 * Persists the custom issue field list as one serialized value under a fixed key in
 * KeyValueStorage and reads it back unchanged.
 */
package app.store;

import customfields.model.CustomIssueField;
import customfields.store.CustomIssueFieldStorage;

import java.util.ArrayList;

public class CustomFieldStore implements CustomIssueFieldStorage {

    private KeyValueStorage preferences;

    public CustomFieldStore(KeyValueStorage preferences) {
        this.preferences = preferences;
    }

    @Override
    public void setCustomIssueFields(ArrayList<CustomIssueField> customIssueFields) {
        // An empty list is stored as null, so after an empty save the getter returns null rather
        // than an empty list.
        if (customIssueFields != null && customIssueFields.size() <= 0) {
            customIssueFields = null;
        }
        preferences.setSerializable("key_custom_issue_field_storage", customIssueFields);
    }

    @Override
    public ArrayList<CustomIssueField> getCustomIssueFields() {
        Object object = preferences.getSerializable("key_custom_issue_field_storage");
        // Returns null when nothing is stored or the value is not an ArrayList; the element type
        // is not checked.
        return object instanceof ArrayList ? (ArrayList<CustomIssueField>) object : null;
    }
}
