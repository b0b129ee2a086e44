/*
 * A drawer header entry that carries a GuideSwitch and reports the header-with-guide-switch item
 * type.
 */
package flipboard.model;

public class ContentDrawerListItemHeaderWithGuideSwitcher extends ContentDrawerListItemBase {
    public GuideSwitch guideSwitcherItem;

    public ContentDrawerListItemHeaderWithGuideSwitcher(GuideSwitch switcher) {
        guideSwitcherItem = switcher;
    }

    @Override
    public int getItemType() {
        return ContentDrawerListItem.ITEM_TYPE_HEADER_GUIDESWITCH;
    }
}
