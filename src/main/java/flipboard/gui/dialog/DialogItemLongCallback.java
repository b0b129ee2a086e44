/*
 * Adapts the library's single-choice list callback to a DialogInterface.OnClickListener, passing
 * the chosen index as `which`.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;
import android.view.View;

class DialogItemLongCallback implements com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice {
    final FLAlertDialog.Builder builder;
    final DialogInterface.OnClickListener listener;

    DialogItemLongCallback(FLAlertDialog.Builder builder, DialogInterface.OnClickListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int which, CharSequence text) {
        this.listener.onClick(dialog, which);
        // Returning true makes the library accept the selection, so the check mark moves to the
        // tapped item.
        return true;
    }
}
