/*
 * Hosts a DiscoveryView: builds it when the fragment's view is created, clears its message on
 * resuming while visible, and dismisses it on pausing visibility.
 */
package flipboard.gui.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.ResumeTrackingBase;

public class DiscoveryFragment extends ResumeTrackingBase {
    private DiscoveryView discoveryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each onCreateView call builds a fresh view and replaces the one held in the field.
        discoveryView = new DiscoveryView(requireFlipboardActivity(), container);
        return discoveryView.getView();
    }

    @Override
    public void onResumeVisible(boolean didBecomeVisible) {
        super.onResumeVisible(didBecomeVisible);
        // The field stays null until onCreateView runs, so both visibility callbacks skip the view
        // before then.
        if (discoveryView != null) {
            discoveryView.setMessage(null);
        }
    }

    @Override
    public void onPauseVisible(boolean didBecomeNonVisible) {
        super.onPauseVisible(didBecomeNonVisible);
        if (discoveryView != null) {
            discoveryView.dismiss();
        }
    }
}
