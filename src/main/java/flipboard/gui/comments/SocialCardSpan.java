/*
 * Clickable span for the retweet label that opens the share action for its item. The section is
 * read from the holder at click time, so it reflects the latest bind, and the widget's context
 * must be a FlipboardActivity for the cast to succeed.
 */
package flipboard.gui.comments;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.util.SocialActions;

class SocialCardSpan extends ClickableSpan {
    final FeedItem item;
    final CommentaryHeaderHolder holder;

    SocialCardSpan(CommentaryHeaderHolder holder, FeedItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View widget) {
        SocialActions.share((FlipboardActivity) widget.getContext(), item, holder.section,
                "social_card");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.linkColor = Color.BLACK;
    }
}
