/*
 * Declares the Retrofit contract for ad serving. adQuery posts a form describing the feed, page,
 * connection and test state, and returns a FlintObject. adImpression, adClick and adMetric post
 * form-encoded reports in the same way. Each path starts with a slash, so Retrofit resolves it
 * against the root of the base URL and drops any path the base URL carries. As with the other
 * Observable methods, a request goes out only on subscription.
 */
package flipboard.service;

import io.reactivex.Observable;
import flipboard.model.FlintObject;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.POST;

import java.util.List;

public interface FlintNetwork {

    /**
     * Most fields are Strings or boxed types, so nulls are omitted and the caller sends only what
     * applies, while page_index is a primitive int and always sent. topic_feed_ids and ab_test
     * repeat their field once per list element.
     */
    @POST("/query")
    @FormUrlEncoded
    Observable<FlintObject> adQuery(
            @Field("feed_id") String feedId,
            @Field("partner_id") String partnerId,
            @Field("topic_feed_ids") List<String> topicFeedIds,
            @Field("page_index") int pageIndex,
            @Field("ad_override") String adOverride,
            @Field("order_override") String orderOverride,
            @Field("impression_value") String impressionValue,
            @Field("impression_event") String impressionEvent,
            @Field("impression_timestamp") Long impressionTimestamp,
            @Field("pages_since_last_ad") Integer pagesSinceLastAd,
            @Field("subscription_status") String subscriptionStatus,
            @Field("connection_type") String connectionType,
            @Field("connection_subtype") Integer connectionSubtype,
            @Field("root_topic") String rootTopic,
            @Field("disable_frequency_capping") Boolean disableFrequencyCapping,
            @Field("refresh") Boolean refresh,
            @Field("autoplay_video") String autoplayVideo,
            @Field("ab_test") List<String> abTest,
            @Field("dfp_test_waterfall") Boolean dfpTestWaterfall,
            @Field("ngl") Boolean ngl);

    /**
     * impression_timestamp is a primitive long here, so unlike the boxed one in adQuery it is
     * always sent.
     */
    @POST("/impression")
    @FormUrlEncoded
    Observable<FlintObject> adImpression(
            @Field("impression_value") String impressionValue,
            @Field("impression_event") String impressionEvent,
            @Field("impression_timestamp") long timestamp,
            @Field("ab_test") List<String> abTest);

    @POST("/click")
    @FormUrlEncoded
    Observable<FlintObject> adClick(
            @Field("click_value") String clickValue,
            @Field("click_timestamp") long timestamp,
            @Field("ab_test") List<String> abTest);

    /**
     * The three Integer counters are left out when null, while metric_duration and
     * metric_timestamp are always sent.
     */
    @POST("/metric")
    @FormUrlEncoded
    Observable<FlintObject> adMetric(
            @Field("metric_value") String metricValue,
            @Field("metric_duration") long duration,
            @Field("metric_timestamp") long timestamp,
            @Field("num_uniques_displayed") Integer num_uniques_displayed,
            @Field("num_engagements") Integer num_engagements,
            @Field("expand_mode") Integer expand_mode,
            @Field("ab_test") List<String> abTest);
}
