// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island:
// per-issue FAQ metadata and push notification info (also named issue.store.IssueMetadataStore in the tree).
package sdk.core.attachments.dao;

import issue.meta.FaqReference;
import issue.meta.HelpfulStatus;
import issue.store.NotificationInfo;

public interface IssueMetadataStore {
    void setFaqReference(long issueId, FaqReference reference);

    FaqReference getFaqReference(long issueId);

    void setSearchTerm(long issueId, String searchTerm);

    String getSearchTerm(long issueId);

    String getFaqTitle(long issueId);

    void setPublishId(long issueId, String publishId);

    String getPublishId(long issueId);

    void setFaqId(long issueId, String faqId);

    String getFaqId(long issueId);

    void setHelpfulStatus(long issueId, HelpfulStatus helpfulStatus);

    HelpfulStatus getHelpfulStatus(long issueId);

    void setScreenshotUrl(long issueId, String screenshotUrl);

    void setRefersId(long issueId, String refersId);

    String getRefersId(long issueId);

    void setContentTypeDisabled(long issueId, boolean disabled);

    boolean isContentTypeDisabled(long issueId);

    NotificationInfo getNotificationInfo(String domain);

    void setNotificationInfo(String domain, NotificationInfo info);
}
