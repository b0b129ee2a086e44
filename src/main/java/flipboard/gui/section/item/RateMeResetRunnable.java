/*
 * Finishes the yes path of the rating prompt. It sets and shows the two follow-up texts, then
 * hides the yes button, the no button and the message. The hidden views use INVISIBLE, so they
 * keep their space in the layout.
 */
package flipboard.gui.section.item;

import android.view.View;

import app.R;

/**
 * Shows the follow-up text and hides the rate me buttons after "yes" has been clicked
 */
class RateMeResetRunnable implements Runnable {
    final RateMeItemView view;

    RateMeResetRunnable(RateMeItemView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.afterTopView.setText(view.getResources().getString(R.string.confirm_email_follow_up_completion_alert_title));
        view.afterBottomView.setText(view.getResources().getString(R.string.section_swipe_up_for_more_content));
        view.afterTopView.setVisibility(View.VISIBLE);
        view.afterBottomView.setVisibility(View.VISIBLE);
        view.yesButton.setVisibility(View.INVISIBLE);
        view.noButton.setVisibility(View.INVISIBLE);
        view.messageView.setVisibility(View.INVISIBLE);
    }
}
