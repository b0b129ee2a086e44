/*
 * Topic or section descriptor read from JSON or built from a FeedSectionLink, a TocSection or
 * explicit values. isTopic accepts the topic feed type but excludes the search pseudo-topic.
 */
package flipboard.model;

import json.store.JsonBean;

import java.util.List;

public class TopicInfo extends JsonBean {

    public static final String CUSTOMIZATION_TYPE_NONE = "none";

    public String title;
    public String remoteid;
    public String feedType;
    public String service;
    public String customizationType;
    public boolean preselect;
    /**
     * Holds -1 until a value is set, which keeps it distinct from a count of zero.
     */
    public long followers = -1;
    public List<TopicInfo> subsections;
    public List<TopicInfo> children;

    /**
     * Transient selection state, skipped by serializers that honour the modifier.
     */
    public transient boolean isSelected;

    public TopicInfo() {

    }

    /**
     * The parameter order puts service before feedType, unlike the assignments below.
     */
    public TopicInfo(String remoteid, String title, String service, String feedType) {
        super();
        this.remoteid = remoteid;
        this.title = title;
        this.feedType = feedType;
        this.service = service;
    }

    /**
     * Copies service, title, remoteid and feedType only; the link's type field is not used.
     */
    public TopicInfo(FeedSectionLink fsl) {
        this.service = fsl.service;
        this.title = fsl.title;
        this.remoteid = fsl.remoteid;
        this.feedType = fsl.feedType;
    }

    public TopicInfo(TocSection tocSection) {
        this.service = tocSection.getService();
        this.title = tocSection.getSectionTitle();
        this.remoteid = tocSection.getRemoteid();
        this.feedType = tocSection.getFeedType();
    }

    public boolean isTopic() {
        return FeedSectionLink.TYPE_TOPIC.equals(feedType) && !isQuasiTopic();
    }

    public boolean isQuasiTopic() {
        // Exact match on one remote id string; null gives false.
        return "flipboard/search".equals(remoteid);
    }
}
