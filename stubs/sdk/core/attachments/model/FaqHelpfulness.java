// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: an attachment result to save.
package sdk.core.attachments.model;

import java.io.Serializable;

public class FaqHelpfulness implements Serializable {
    public final String filePath;

    public FaqHelpfulness(String filePath) {
        this.filePath = filePath;
    }
}
