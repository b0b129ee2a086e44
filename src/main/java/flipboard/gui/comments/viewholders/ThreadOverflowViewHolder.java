/*
 * Shows a count in a thread overflow row and reports taps on the overflow view, not on the whole
 * row, to the listener given at construction.
 */
package flipboard.gui.comments.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.R;

public class ThreadOverflowViewHolder extends RecyclerView.ViewHolder {
    private TextView countView;

    public ThreadOverflowViewHolder(ThreadOverflowListener listener, View itemView) {
        super(itemView);
        countView = (TextView) itemView.findViewById(R.id.global_commentary_thread_overflow_count);
        View overflowView = itemView.findViewById(R.id.global_commentary_thread_overflow_view);
        overflowView.setOnClickListener(new ThreadOverflowClickListener(this, listener));
    }

    public void bindCount(int count) {
        // The count is shown as a bare number, so 12 becomes "12" with no plural wording.
        countView.setText(String.valueOf(count));
    }

    public interface ThreadOverflowListener {
        void onThreadOverflowClick();
    }
}
