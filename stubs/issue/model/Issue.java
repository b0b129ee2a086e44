// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: a support issue and its messages.
package issue.model;

import issue.model.message.Message2;

import java.util.ArrayList;
import java.util.List;

public class Issue {
    public Long localId;
    public String referenceId;
    public List<Message2> messages = new ArrayList<>();

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setMessages(List<Message2> messages) {
        this.messages = messages != null ? messages : new ArrayList<Message2>();
    }
}
