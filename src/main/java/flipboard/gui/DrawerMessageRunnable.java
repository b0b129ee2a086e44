/*
 * Updates a content drawer's status row when posted to the UI thread. It writes the message into
 * the drawer's message view and shows or hides its progress bar.
 */
package flipboard.gui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

class DrawerMessageRunnable implements Runnable {
    final ContentDrawerView drawerView;
    final String message;
    final boolean visible;

    DrawerMessageRunnable(ContentDrawerView drawerView, String message, boolean visible) {
        this.drawerView = drawerView;
        this.message = message;
        this.visible = visible;
    }

    @Override
    public void run() {
        // The message view is made visible whenever it exists. The `visible` flag only controls
        // the progress bar.
        TextView messageView = drawerView.messageView;
        if (messageView != null) {
            messageView.setText(message);
            drawerView.messageView.setVisibility(View.VISIBLE);
        }
        ProgressBar progressBar = drawerView.progressBar;
        if (progressBar != null) {
            // When `visible` is false, GONE removes the spinner from the layout rather than just
            // hiding it.
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
