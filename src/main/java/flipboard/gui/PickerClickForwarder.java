/*
 * Reports the picker as complete on any click of the view when a completion listener is set;
 * otherwise the click is ignored.
 */
package flipboard.gui;

import android.view.View;

class PickerClickForwarder implements View.OnClickListener {
    final FlipCommentary picker;

    PickerClickForwarder(FlipCommentary picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (picker.completionListener != null) {
            picker.completionListener.onComplete();
        }
    }
}
