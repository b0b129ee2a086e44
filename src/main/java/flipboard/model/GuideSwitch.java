/*
 * Drawer item whose constructor takes its title from the current edition's display name and its
 * description from a string resource, both read through the manager singleton.
 */
package flipboard.model;

import app.resources.StringIds;

import flipboard.service.FlipboardManager;

public class GuideSwitch extends ContentDrawerListItemBase {

    public GuideSwitch() {
        FlipboardManager flipboardManager = FlipboardManager.getInstance();
        title = flipboardManager.getCurrentEdition().displayName;
        description = String.valueOf(flipboardManager.getAppContext().getString(StringIds.choose_your_content_guide_edition));
    }

    @Override
    public int getItemType() {
        // Fixed item-type value, distinct from the 8 of SectionListItem and the 12 of
        // SearchResultHeader.
        return 10;
    }
}
