// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island:
// the issue store under the name app/store/LocalStore imports (same interface as sdk.core.attachments.dao.ContentStore).
package issue.store;

public interface ContentStore extends sdk.core.attachments.dao.ContentStore {
}
