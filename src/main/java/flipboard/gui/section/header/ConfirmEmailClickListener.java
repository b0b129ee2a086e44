/*
 * Forwards a click on the confirm button to submitEmail on the header view it was built with.
 */
package flipboard.gui.section.header;

import android.view.View;

class ConfirmEmailClickListener implements View.OnClickListener {
    final ConfirmEmailHeaderView view;

    ConfirmEmailClickListener(ConfirmEmailHeaderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.submitEmail();
    }
}
