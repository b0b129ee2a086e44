// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island:
// the metadata store under the name app/store/IssueMetaStore imports (same interface as sdk.core.attachments.dao.IssueMetadataStore).
package issue.store;

public interface IssueMetadataStore extends sdk.core.attachments.dao.IssueMetadataStore {
}
