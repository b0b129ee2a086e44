/*
 * Starts a topic flip for the row's bound feed item with the partner end-card source and the
 * item's publisher; it needs a bound item and a FlipboardActivity context.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.util.SocialActions;

class TopicFlipClickListener implements View.OnClickListener {
    final SimplePostItemView itemView;

    TopicFlipClickListener(SimplePostItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        SocialActions.openTopicFlip(((FlipboardActivity) itemView.getContext()),
                itemView, null, itemView.feedItem, "partner_end_card",
                itemView.feedItem.getPublisher());
    }

}
