// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island: wraps tasks (the island hands them to the main thread).
package sdk.core.common.concurrency;

public interface TaskWrapper {
    Task wrap(Task task);
}
