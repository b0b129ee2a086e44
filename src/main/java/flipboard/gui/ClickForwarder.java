/*
 * Passes every click on its view to the held ad item view's handleClick, ignoring which view was
 * clicked.
 */
package flipboard.gui;

import android.view.View;

class ClickForwarder implements View.OnClickListener {
    final MraidAdItemView adItemView;

    ClickForwarder(MraidAdItemView adItemView) {
        this.adItemView = adItemView;
    }

    public void onClick(View view) {
        this.adItemView.handleClick();
    }
}
