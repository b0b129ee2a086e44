// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: the FAQ an issue refers to.
package issue.meta;

public class FaqReference {
    public final String id;
    public final long version;
    public final int helpfulIndex;

    public FaqReference(String id, long version, int helpfulIndex) {
        this.id = id;
        this.version = version;
        this.helpfulIndex = helpfulIndex;
    }
}
