/*
 * Drawer header for a group of search results. It adds the header type, category title and list,
 * and service to the base header built from top-row and call-to-action text.
 */
package flipboard.model;

public class SearchResultHeader extends ContentDrawerListItemHeader {

    public enum HeaderType {
        Top
    }

    public HeaderType type;
    public String categoryTitle;
    public String categoryList;
    public String service;

    public SearchResultHeader(HeaderType headerType, String category, String categoryTitle, String topRowText, String ctaText, String service) {
        super(topRowText, ctaText);
        this.service = service;
        type = headerType;
        this.categoryList = category;
        this.categoryTitle = categoryTitle;
    }

    @Override
    public int getItemType() {
        // Item type 12 sets it apart from the 8 of SectionListItem and the 10 of GuideSwitch.
        return 12;
    }
}
