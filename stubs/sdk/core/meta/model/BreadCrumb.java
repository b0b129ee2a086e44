// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: a breadcrumb (an action and when).
package sdk.core.meta.model;

import java.io.Serializable;

public class BreadCrumb implements Serializable {
    public final String action;
    public final String dateTime;

    public BreadCrumb(String action, String dateTime) {
        this.action = action;
        this.dateTime = dateTime;
    }
}
