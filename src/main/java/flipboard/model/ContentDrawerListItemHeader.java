package flipboard.model;

/**
 * A header row in a content drawer list: its title, and the category it heads (or null).
 */
public class ContentDrawerListItemHeader extends ContentDrawerListItemBase {
    public String category;

    public ContentDrawerListItemHeader(String title, String category) {
        this.title = title;
        this.category = category;
    }

    @Override
    public int getItemType() {
        return ContentDrawerListItem.ITEM_TYPE_HEADER;
    }
}
