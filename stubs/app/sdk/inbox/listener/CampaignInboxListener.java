// Stand-in for Helpshift Campaigns SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed app.sdk in the tree), used by the app/inbox island: opens and closes campaigns.
package app.sdk.inbox.listener;

public interface CampaignInboxListener {
    void openCampaign(String campaignId);

    void closeCampaign(String campaignId);
}
