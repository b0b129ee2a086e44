/*
 * A switch-styled variant of FLCheckBoxPreference: each constructor swaps in
 * preference_switch_layout as the widget layout after the parent constructor runs, so typeface,
 * two-line titles and the help button come from the parent.
 */
package flipboard.gui.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import app.resources.LayoutResources;

public class FLSwitchPreference extends FLCheckBoxPreference {
    private void initLayout() {
        setWidgetLayoutResource(LayoutResources.preference_switch_layout);
    }

    public FLSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    @TargetApi(21)
    public FLSwitchPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initLayout();
    }

    public FLSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * This constructor reads no help attributes, so no help button is shown.
     */
    public FLSwitchPreference(Context context) {
        super(context);
        initLayout();
    }
}
