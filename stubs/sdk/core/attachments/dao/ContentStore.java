// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island:
// the store of issues and their messages (also named issue.store.ContentStore in the tree).
package sdk.core.attachments.dao;

import issue.model.Issue;
import issue.model.message.Message2;

import java.util.List;

public interface ContentStore {
    void clear();

    List<Issue> getIssues(long userId);

    List<Message2> getMessages(long userId);

    Issue findIssue(String referenceId);

    void saveIssue(Issue issue);

    Issue getIssue(long localId);

    void saveIssueWithMessages(Issue issue);

    void saveIssues(List<Issue> issues);

    void saveMessages(List<Message2> messages);

    void saveMessage(Message2 message);
}
