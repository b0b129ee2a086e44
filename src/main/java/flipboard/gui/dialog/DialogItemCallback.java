/*
 * Adapts the library's plain list selection callback to a DialogInterface.OnClickListener, passing
 * the clicked position as `which`.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;
import android.view.View;

class DialogItemCallback implements com.afollestad.materialdialogs.MaterialDialog.ListCallback {
    final FLAlertDialog.Builder builder;
    final DialogInterface.OnClickListener listener;

    DialogItemCallback(FLAlertDialog.Builder builder, DialogInterface.OnClickListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // The listener must be non-null, because a null listener raises NullPointerException on
        // the first tap.
        this.listener.onClick(dialog, position);
    }
}
