/*
 * Clickable span for the like label in the header's stats line, which flips the holder's liked
 * flag and reports the new value to the holder's listener.
 */
package flipboard.gui.comments;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class LikeToggleSpan extends ClickableSpan {
    final CommentaryHeaderHolder holder;

    LikeToggleSpan(CommentaryHeaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View widget) {
        holder.liked = !holder.liked;
        holder.listener.onLikeChanged(holder.activity, holder.liked);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.linkColor = Color.BLACK;
    }
}
