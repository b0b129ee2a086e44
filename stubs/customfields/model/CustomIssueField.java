// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: a custom issue field (key, type, values).
package customfields.model;

import java.io.Serializable;

public class CustomIssueField implements Serializable {
    public final String key;
    public final String dataType;
    public final String[] values;

    public CustomIssueField(String key, String dataType, String[] values) {
        this.key = key;
        this.dataType = dataType;
        this.values = values;
    }
}
