/*
 * Turns taps in a magazine grid into navigation, passing the host's activity and its navFrom value
 * to every launch: magazine items open the magazine, section items go through SectionLauncher, and
 * selected-item events open the feed item.
 */
package flipboard.gui.section;

import flipboard.gui.section.magazinegrid.MagazineGridController;
import flipboard.gui.section.magazinegrid.MagazineGridEvent;
import flipboard.gui.section.magazinegrid.MagazineGridItem;
import flipboard.util.ActivityNavigator;

class SectionActionListener implements MagazineGridController.ItemActionListener {
    final ErrorReporter host;

    SectionActionListener(ErrorReporter sectionActivity) {
        host = sectionActivity;
    }

    @Override
    public void onItemAction(MagazineGridItem item) {
        // An item that is neither a magazine nor a section falls through both checks, and the tap
        // does nothing.
        if (item instanceof MagazineGridItem.MagazineItem) {
            ActivityNavigator.openMagazine(host.getHostActivity(), ((MagazineGridItem.MagazineItem) item).getMagazine(), host.navFrom);
        } else if (item instanceof MagazineGridItem.SectionItem) {
            SectionLauncher.from(((MagazineGridItem.SectionItem) item).getSection()).launch(host.getHostActivity(), host.navFrom);
        }
    }

    public void onItemAction(MagazineGridEvent event) {
        ActivityNavigator.openFeedItem(host.getHostActivity(), ((MagazineGridEvent.ItemSelected)event).getItem(), host.navFrom);
    }
}
