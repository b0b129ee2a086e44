package flipboard.model.flapresponse;

import java.util.List;

import flipboard.model.SearchResultItem;

/**
 * One line of a streamed section search answer: the items found in one category.
 */
public class SectionSearchResponse {
    public String category;
    public String categoryTitle;
    public List<SearchResultItem> searchResultItems;
}
