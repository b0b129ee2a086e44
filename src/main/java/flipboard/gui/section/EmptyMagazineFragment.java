/*
 * Fragment whose whole view is the empty_magazine layout. The layout is inflated with attachToRoot
 * false, so the fragment's container is used only for layout parameters.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.R;
import flipboard.activities.LifecycleFragment;

public class EmptyMagazineFragment extends LifecycleFragment {
    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_magazine, container, false);
    }
}
