package flipboard.gui.dialog;

import android.content.DialogInterface;

class ButtonCallback extends c.a.a.l.b_2 {
    final FLAlertDialog.Params params;

    ButtonCallback(FLAlertDialog.Params params) {
        this.params = params;
    }

    @Override
    public void b(c.a.a.l dialog) {
        if (this.params.negativeListener != null) {
            this.params.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        } else if (!this.params.R) {
            dialog.dismiss();
        }
    }

    @Override
    public void c(c.a.a.l dialog) {
        if (this.params.neutralListener != null) {
            this.params.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        } else if (!this.params.R) {
            dialog.dismiss();
        }
    }

    @Override
    public void d(c.a.a.l dialog) {
        if (this.params.positiveListener != null) {
            this.params.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        } else if (!this.params.R) {
            dialog.dismiss();
        }
    }
}
