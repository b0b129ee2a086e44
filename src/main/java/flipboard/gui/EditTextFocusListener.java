/*
 * On gaining focus, opens the soft keyboard right away when the window has focus; otherwise it
 * flags the keyboard as pending on the edit text. Every focus change, gained or lost, is then
 * passed on to the external listener if one is set.
 */
package flipboard.gui;

import android.view.View;

import app.util.DisplayUtils;

class EditTextFocusListener implements View.OnFocusChangeListener {
    final FLEditText editText;

    EditTextFocusListener(FLEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (this.editText.hasWindowFocus()) {
                DisplayUtils.showKeyboard(view.getContext(), view, 1);
            } else {
                this.editText.keyboardPending = true;
            }
        }

        if (this.editText.externalFocusListener != null) {
            this.editText.externalFocusListener.onFocusChange(view, hasFocus);
        }
    }
}
