// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island:
// the stored FAQ metadata of an issue, and its builder.
package issue.meta.record;

import issue.meta.HelpfulStatus;

/**
 * Holds an issue's FAQ metadata in final fields, filled only through FaqRecordBuilder: start from
 * an issue id, or copy an existing record to change some fields, chain the setters, then call
 * build(). Fields never set stay null, 0 or false, so helpfulStatus is null rather than UNKNOWN
 * unless set. The builder copies values when built, so later setter calls leave earlier records
 * unchanged.
 */
public class FaqRecord {
    public final long issueId;
    public final String faqTitle;
    public final String faqId;
    public final String publishId;
    public final String searchTerm;
    public final String refersId;
    public final String screenshotUrl;
    public final String referenceId;
    public final long referenceVersion;
    public final int referenceHelpfulIndex;
    public final HelpfulStatus helpfulStatus;
    public final boolean contentTypeDisabled;

    FaqRecord(FaqRecordBuilder builder) {
        issueId = builder.issueId;
        faqTitle = builder.faqTitle;
        faqId = builder.faqId;
        publishId = builder.publishId;
        searchTerm = builder.searchTerm;
        refersId = builder.refersId;
        screenshotUrl = builder.screenshotUrl;
        referenceId = builder.referenceId;
        referenceVersion = builder.referenceVersion;
        referenceHelpfulIndex = builder.referenceHelpfulIndex;
        helpfulStatus = builder.helpfulStatus;
        contentTypeDisabled = builder.contentTypeDisabled;
    }

    public static class FaqRecordBuilder {
        final long issueId;
        String faqTitle;
        String faqId;
        String publishId;
        String searchTerm;
        String refersId;
        String screenshotUrl;
        String referenceId;
        long referenceVersion;
        int referenceHelpfulIndex;
        HelpfulStatus helpfulStatus;
        boolean contentTypeDisabled;

        public FaqRecordBuilder(long issueId) {
            this.issueId = issueId;
        }

        public FaqRecordBuilder(FaqRecord record) {
            issueId = record.issueId;
            faqTitle = record.faqTitle;
            faqId = record.faqId;
            publishId = record.publishId;
            searchTerm = record.searchTerm;
            refersId = record.refersId;
            screenshotUrl = record.screenshotUrl;
            referenceId = record.referenceId;
            referenceVersion = record.referenceVersion;
            referenceHelpfulIndex = record.referenceHelpfulIndex;
            helpfulStatus = record.helpfulStatus;
            contentTypeDisabled = record.contentTypeDisabled;
        }

        public FaqRecordBuilder setFaqId(String faqId) {
            this.faqId = faqId;
            return this;
        }

        public FaqRecordBuilder setPublishId(String publishId) {
            this.publishId = publishId;
            return this;
        }

        public FaqRecordBuilder setSearchTerm(String searchTerm) {
            this.searchTerm = searchTerm;
            return this;
        }

        public FaqRecordBuilder setRefersId(String refersId) {
            this.refersId = refersId;
            return this;
        }

        public FaqRecordBuilder setScreenshotUrl(String screenshotUrl) {
            this.screenshotUrl = screenshotUrl;
            return this;
        }

        public FaqRecordBuilder setReferenceId(String referenceId) {
            this.referenceId = referenceId;
            return this;
        }

        public FaqRecordBuilder setReferenceVersion(long referenceVersion) {
            this.referenceVersion = referenceVersion;
            return this;
        }

        public FaqRecordBuilder setReferenceHelpfulIndex(int referenceHelpfulIndex) {
            this.referenceHelpfulIndex = referenceHelpfulIndex;
            return this;
        }

        public FaqRecordBuilder setHelpfulStatus(HelpfulStatus helpfulStatus) {
            this.helpfulStatus = helpfulStatus;
            return this;
        }

        public FaqRecordBuilder setContentTypeDisabled(boolean contentTypeDisabled) {
            this.contentTypeDisabled = contentTypeDisabled;
            return this;
        }

        public FaqRecord build() {
            return new FaqRecord(this);
        }
    }
}
