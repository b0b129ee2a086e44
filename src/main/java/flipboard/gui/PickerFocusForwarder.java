/*
 * Reports the picker as complete when the view gains focus and a completion listener is set;
 * losing focus is ignored.
 */
package flipboard.gui;

import android.view.View;

class PickerFocusForwarder implements View.OnFocusChangeListener {
    final FlipCommentary picker;

    PickerFocusForwarder(FlipCommentary picker) {
        this.picker = picker;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (picker.completionListener != null && hasFocus) {
            picker.completionListener.onComplete();
        }
    }
}
