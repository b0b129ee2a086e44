/*
 * Click handler for the thread overflow view that forwards each tap to the overflow listener,
 * doing nothing when that listener is null.
 */
package flipboard.gui.comments.viewholders;

import android.view.View;

class ThreadOverflowClickListener implements View.OnClickListener {
    final ThreadOverflowViewHolder holder;
    final ThreadOverflowViewHolder.ThreadOverflowListener listener;

    ThreadOverflowClickListener(ThreadOverflowViewHolder holder, ThreadOverflowViewHolder.ThreadOverflowListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onThreadOverflowClick();
        }
    }
}
