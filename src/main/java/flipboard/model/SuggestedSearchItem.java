/*
 * Search suggestion row holding its text, a type such as trending or recent, and whether it is a
 * header title.
 */
package flipboard.model;

public class SuggestedSearchItem {
    public boolean isHeaderTitle = false;
    public String itemText;
    public String type;
    public static String TYPE_TRENDING = "trending_search_item";
    public static String TYPE_RECENT = "recent_search_item";

    public SuggestedSearchItem() {
    }

    public SuggestedSearchItem(String text, boolean isHeaderTitle, String type) {
        itemText = text;
        this.isHeaderTitle = isHeaderTitle;
        this.type = type;
    }
}
