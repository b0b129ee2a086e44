/*
 * Keeps one FaqRecord per issue id in IssueDatabase, and keeps notification counts and titles per
 * domain as one JSON string in KeyValueStorage. Each record setter does read-modify-write:
 * fetchRecord loads the stored record or starts a blank one, one builder field changes, and the
 * whole record is saved again, so the other fields survive. The record methods are synchronized on
 * the instance. The notification methods are not synchronized and share a single JSON string.
 */
package app.store;

import android.content.Context;

import app.StringUtils;
import app.db.IssueDatabase;
import issue.meta.FaqReference;
import issue.meta.HelpfulStatus;
import issue.meta.record.FaqRecord;
import issue.meta.record.FaqRecord.FaqRecordBuilder;
import issue.store.IssueMetadataStore;
import issue.store.NotificationInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores per-issue metadata records and push notification info.
 */
public class IssueMetaStore implements IssueMetadataStore {

    private IssueDatabase database;
    private KeyValueStorage preferences;

    /**
     * Takes the database from IssueDatabase.getInstance, while the preferences are supplied by the
     * caller.
     */
    public IssueMetaStore(Context context, KeyValueStorage preferences) {
        this.database = IssueDatabase.getInstance(context);
        this.preferences = preferences;
    }

    /**
     * A missing record yields a builder seeded only with the issue id, so the first save creates
     * the row.
     */
    private synchronized FaqRecordBuilder fetchRecord(long issueId) {
        FaqRecord faqRecord = this.database.readFaqRecord(issueId);
        FaqRecordBuilder builder = faqRecord == null ? new FaqRecordBuilder(issueId) : new FaqRecordBuilder(faqRecord);
        return builder;
    }

    @Override
    public synchronized void setFaqReference(long issueId, FaqReference ref) {
        FaqRecordBuilder builder = fetchRecord(issueId);
        // Copies id, version and helpfulIndex into three separate record fields that
        // getFaqReference later recombines.
        builder.setReferenceId(ref.id);
        builder.setReferenceVersion(ref.version);
        builder.setReferenceHelpfulIndex(ref.helpfulIndex);
        this.database.saveFaqRecord(builder.build());
    }

    @Override
    public synchronized void setSearchTerm(long issueId, String searchTerm) {
        FaqRecordBuilder builder = fetchRecord(issueId);
        builder.setSearchTerm(searchTerm);
        this.database.saveFaqRecord(builder.build());
    }

    /**
     * Each getter returns null when no record exists for the issue.
     */
    @Override
    public synchronized String getFaqTitle(long issueId) {
        FaqRecord faqRecord = this.database.readFaqRecord(issueId);
        return faqRecord != null ? faqRecord.faqTitle : null;
    }

    @Override
    public synchronized void setPublishId(long issueId, String publishId) {
        FaqRecordBuilder builder = fetchRecord(issueId);
        builder.setPublishId(publishId);
        this.database.saveFaqRecord(builder.build());
    }

    @Override
    public synchronized void setFaqId(long issueId, String faqId) {
        FaqRecordBuilder builder = fetchRecord(issueId);
        builder.setFaqId(faqId);
        this.database.saveFaqRecord(builder.build());
    }

    @Override
    public synchronized HelpfulStatus getHelpfulStatus(long issueId) {
        FaqRecord faqRecord = this.database.readFaqRecord(issueId);
        return faqRecord != null ? faqRecord.helpfulStatus : null;
    }

    /**
     * Returns null both when there is no record and when referenceId is empty. A record with id
     * "f1", version 3 and index 2 gives FaqReference("f1", 3, 2).
     */
    @Override
    public synchronized FaqReference getFaqReference(long issueId) {
        FaqRecord faqRecord = database.readFaqRecord(issueId);
        if (faqRecord != null) {
            String id = faqRecord.referenceId;
            if (!StringUtils.isEmpty(id)) {
                long version = faqRecord.referenceVersion;
                int helpfulIndex = faqRecord.referenceHelpfulIndex;
                return new FaqReference(id, version, helpfulIndex);
            }
            return null;
        }
        return null;
    }

    /**
     * Defaults to false when the issue has no record.
     */
    @Override
    public synchronized boolean isContentTypeDisabled(long issueId) {
        FaqRecord faqRecord = this.database.readFaqRecord(issueId);
        return faqRecord != null ? faqRecord.contentTypeDisabled : false;
    }

    @Override
    public synchronized void setScreenshotUrl(long issueId, String screenshotUrl) {
        FaqRecordBuilder builder = fetchRecord(issueId);
        builder.setScreenshotUrl(screenshotUrl);
        this.database.saveFaqRecord(builder.build());
    }

    @Override
    public synchronized String getSearchTerm(long issueId) {
        FaqRecord faqRecord = this.database.readFaqRecord(issueId);
        return faqRecord != null ? faqRecord.searchTerm : null;
    }

    @Override
    public synchronized String getPublishId(long issueId) {
        FaqRecord faqRecord = this.database.readFaqRecord(issueId);
        return faqRecord != null ? faqRecord.publishId : null;
    }

    @Override
    public synchronized String getFaqId(long issueId) {
        FaqRecord faqRecord = this.database.readFaqRecord(issueId);
        return faqRecord != null ? faqRecord.faqId : null;
    }

    @Override
    public synchronized void setHelpfulStatus(long issueId, HelpfulStatus helpful) {
        FaqRecordBuilder builder = fetchRecord(issueId);
        builder.setHelpfulStatus(helpful);
        this.database.saveFaqRecord(builder.build());
    }

    @Override
    public synchronized void setRefersId(long issueId, String refersId) {
        FaqRecordBuilder builder = fetchRecord(issueId);
        builder.setRefersId(refersId);
        this.database.saveFaqRecord(builder.build());
    }

    @Override
    public synchronized String getRefersId(long issueId) {
        FaqRecord faqRecord = this.database.readFaqRecord(issueId);
        return faqRecord != null ? faqRecord.refersId : null;
    }

    @Override
    public synchronized void setContentTypeDisabled(long issueId, boolean disableContentType) {
        FaqRecordBuilder builder = fetchRecord(issueId);
        builder.setContentTypeDisabled(disableContentType);
        this.database.saveFaqRecord(builder.build());
    }

    /**
     * The stored string looks like {"domainA": {"notification_count": 2, "notification_title":
     * "t"}}. A null result covers an empty string, an absent domain, and unparseable JSON or a
     * missing key, since getInt and getString throw JSONException.
     */
    @Override
    public NotificationInfo getNotificationInfo(String domain) {
        String notificationDataString = preferences.getString("push_notification_data");
        if(StringUtils.isEmpty(notificationDataString)) {
            return null;
        }
        try {
            JSONObject notificationData = new JSONObject(notificationDataString);
            if(notificationData.has(domain)) {
                JSONObject infoJSON = notificationData.getJSONObject(domain);
                int notificationCount = infoJSON.getInt("notification_count");
                String notificationTitle = infoJSON.getString("notification_title");
                return new NotificationInfo(notificationCount, notificationTitle);
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null info deletes the domain's entry, and other domains are kept. If the stored JSON fails
     * to parse, nothing is written, so the old string stays.
     */
    @Override
    public void setNotificationInfo(String domain, NotificationInfo info) {
        String notificationDataString = preferences.getString("push_notification_data");
        if (StringUtils.isEmpty(notificationDataString)) {
            notificationDataString = "{}";
        }
        try {
            JSONObject notificationData = new JSONObject(notificationDataString);
            if (info == null) {
                notificationData.remove(domain);
            } else {
                JSONObject infoJSON = new JSONObject();
                infoJSON.put("notification_count", info.count);
                infoJSON.put("notification_title", info.title);
                notificationData.put(domain, infoJSON);
            }
            preferences.setString("push_notification_data", notificationData.toString());
        } catch (JSONException ignored) {

        }
    }
}
