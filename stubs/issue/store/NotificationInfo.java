// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: unread support notifications of a domain.
package issue.store;

public class NotificationInfo {
    public final int count;
    public final String title;

    public NotificationInfo(int count, String title) {
        this.count = count;
        this.title = title;
    }
}
