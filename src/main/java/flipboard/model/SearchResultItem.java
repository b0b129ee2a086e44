/*
 * Plain data holder for one search hit, with its display fields, category weights and a feed type
 * that isTopic tests.
 */
package flipboard.model;

public class SearchResultItem {

    public String title;
    public String description;
    public String userid;
    public String verifiedType;
    public String feedType;
    public String customizationType;
    /**
     * Declared as Object, so it holds whatever value is supplied, not only a string.
     */
    public Object remoteid;
    public String imageURL;
    public String service;
    public String categoryTitle;
    public String categoryList;
    public float categoryWeight;
    public float categoryListWeight;
    public boolean verified;

    public String magazineAuthor;
    public String category;

    public String metricsDisplay;
    public boolean isFavicon;
    /**
     * Transient, so serializers honouring that modifier do not write it out.
     */
    public transient String searchTerm;

    public static String FEED_TYPE_MAGAZINE = "magazine";
    public static String FEED_TYPE_PROFILE = "profile";
    public static String FEED_TYPE_STORY = "story";
    public static String FEED_TYPE_LOADING = "loading";
    public static String FEED_TYPE_KEYWORD_SEARCH = "keyword_search";
    public static String FEED_TYPE_TOPIC = "topic";

    public boolean isTopic() {
        // Tests the same literal as FEED_TYPE_TOPIC; a null feedType gives false.
        return "topic".equals(feedType);
    }
}
