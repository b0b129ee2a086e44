// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island:
// which FAQs were voted helpful (also named faq.votes.FaqVoteStorage in the tree).
package sdk.core.faq.dao;

import java.util.Map;

public interface FaqVoteStorage {
    void markVote(String faqId, boolean helpful);

    void removeVote(String faqId);

    Map<String, Boolean> getVotes();
}
