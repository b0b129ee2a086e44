/*
 * Touch listener for the discovery root view that reports each touch as handled, so touches
 * landing on the root go no further.
 */
package flipboard.gui.discovery;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {
    final DiscoveryView discoveryView;

    TouchConsumer(DiscoveryView discoveryView) {
        this.discoveryView = discoveryView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // consume every touch on the root view.
        return true;
    }
}
