// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: a message of an issue.
package issue.model.message;

public class Message2 {
    public Long localId;
    public String referenceId;
}
