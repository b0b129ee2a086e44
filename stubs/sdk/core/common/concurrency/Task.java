// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: a unit of work.
package sdk.core.common.concurrency;

public abstract class Task {
    public abstract void execute();
}
