// Stand-in for Flipboard's bottomsheet library (com.flipboard:bottomsheet-commons 1.5.x, never taken from a
// registry): only IntentPickerSheetView.ActivityInfo, the entry the app lists and sorts by label.
package com.flipboard.bottomsheet.commons;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public final class IntentPickerSheetView {
    private IntentPickerSheetView() {
    }

    /** An activity that can take the intent: its label, component and icon. */
    public static class ActivityInfo {
        public Drawable icon;
        public final String label;
        public final ComponentName componentName;
        public final ResolveInfo resolveInfo;
        public Object tag;

        public ActivityInfo(ResolveInfo resolveInfo, CharSequence label, ComponentName componentName) {
            this.resolveInfo = resolveInfo;
            this.label = label.toString();
            this.componentName = componentName;
        }
    }
}
