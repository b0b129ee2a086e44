/*
 * Pager listener that keeps tab auto-scroll running only while the first page is selected. It
 * tracks the previous position in DiscoveryView.currentPage.
 */
package flipboard.gui.discovery;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final DiscoveryView discoveryView;

    PageChangeListener(DiscoveryView discoveryView) {
        this.discoveryView = discoveryView;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            discoveryView.adapter.startCurrentTabAutoScroll();
        } else {
            // Scrolling stops only when leaving page 0; for example, moving from 0 to 1 stops it,
            // while moving from 2 to 3 does nothing.
            if (discoveryView.currentPage == 0) {
                discoveryView.adapter.stopCurrentTabAutoScroll();
            }
        }
        discoveryView.currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
