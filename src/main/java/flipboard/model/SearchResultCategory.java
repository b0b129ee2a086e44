package flipboard.model;

import java.util.List;

/**
 * One category of a section search answer: its key, its display title, the items found, and the key that fetches
 * more of them ("see_more"), if there are more.
 */
public class SearchResultCategory {
    public String category;
    public String categoryTitle;
    public String moreResult;
    public List<SearchResultItem> searchResultItems;
}
