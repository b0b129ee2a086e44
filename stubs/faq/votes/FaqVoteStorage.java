// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island:
// the vote store under the name app/store/FaqVoteStore imports (same interface as sdk.core.faq.dao.FaqVoteStorage).
package faq.votes;

public interface FaqVoteStorage extends sdk.core.faq.dao.FaqVoteStorage {
}
