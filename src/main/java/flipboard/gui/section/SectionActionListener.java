package flipboard.gui.section;

import flipboard.gui.section.magazinegrid.MagazineGridController;
import flipboard.gui.section.magazinegrid.MagazineGridEvent;
import flipboard.util.ActivityNavigator;

class SectionActionListener implements MagazineGridController.ItemActionListener {
    final ErrorReporter host;

    SectionActionListener(ErrorReporter sectionActivity) {
        host = sectionActivity;
    }

    @Override
    public void onItemAction(MagazineGridEvent event) {
        ActivityNavigator.openFeedItem(host.getHostActivity(), ((MagazineGridEvent.ItemSelected)event).getItem(), host.navFrom);
    }
}
