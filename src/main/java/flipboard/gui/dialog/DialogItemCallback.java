package flipboard.gui.dialog;

import android.content.DialogInterface;
import android.view.View;

class DialogItemCallback implements c.a.a.l.e_2 {
    final FLAlertDialog.Builder builder;
    final DialogInterface.OnClickListener listener;

    DialogItemCallback(FLAlertDialog.Builder builder, DialogInterface.OnClickListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void a(c.a.a.l dialog, View itemView, int position, CharSequence text) {
        this.listener.onClick(dialog, position);
    }
}
