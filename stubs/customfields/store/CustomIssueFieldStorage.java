// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island:
// the custom field store under the name app/store/CustomFieldStore imports (same interface as sdk.core.customfields.dao.CustomIssueFieldStorage).
package customfields.store;

public interface CustomIssueFieldStorage extends sdk.core.customfields.dao.CustomIssueFieldStorage {
}
