/*
 * Config section entry with a subhead, feed type, author and brick, reporting a fixed item type.
 */
package flipboard.model;

public class ConfigSection extends ContentDrawerListItemSection {
    public String subhead;
    public String feedType;
    public Author author;

    public ConfigBrick brick;

    @Override
    public int getItemType() {
        return 4;
    }
}
