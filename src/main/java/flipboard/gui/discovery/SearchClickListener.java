/*
 * Search box click handler that opens search with no preset term by passing null to startSearch.
 */
package flipboard.gui.discovery;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final DiscoveryView discoveryView;

    SearchClickListener(DiscoveryView discoveryView) {
        this.discoveryView = discoveryView;
    }

    @Override
    public void onClick(View v) {
        discoveryView.startSearch(null);
    }
}
