/*
 * Final step of the content guide stream, run on the main thread. It stores the guide's editions
 * in FlipboardManager, hands its sections to the discovery pager adapter, and scrolls the tab
 * strip back to its start.
 */
package flipboard.gui.discovery;

import android.support.design.widget.TabLayout;

import app.rx.ImageSubscriber;

import flipboard.model.ConfigContentGuide;
import flipboard.service.FlipboardManager;

class AdSubscriber extends ImageSubscriber<ConfigContentGuide> {
    final DiscoveryView discoveryView;
    final TabLayout tabLayout;

    AdSubscriber(DiscoveryView discoveryView, TabLayout tabLayout) {
        this.discoveryView = discoveryView;
        this.tabLayout = tabLayout;
    }

    @Override
    public void onNext(ConfigContentGuide contentGuide) {
        FlipboardManager.getInstance().setEditions(contentGuide.editions);
        discoveryView.adapter.setConfigFolders(contentGuide.sections);
        // Returns the tab row to its left edge after the set of tabs has changed.
        tabLayout.setScrollX(0);
    }

    /**
     * Errors are ignored, so the tabs already shown stay as they are.
     */
    @Override
    public void onError(Throwable e) {

    }
}
