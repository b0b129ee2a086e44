/*
 * Click handler for a reply row that points the comment composer at the row's item and opens the
 * keyboard on the composer's mention field.
 */
package flipboard.gui.comments.viewholders;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.MultiAutoCompleteTextView;

import flipboard.gui.comments.CommentComposer;
import flipboard.model.FeedItem;

class ReplyClickListener implements View.OnClickListener {
    final CommentComposer composer;
    final FeedItem item;
    final ReplyToThreadViewHolder holder;

    ReplyClickListener(ReplyToThreadViewHolder holder, CommentComposer composer, FeedItem item) {
        this.holder = holder;
        this.composer = composer;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        composer.setTargetItem(item);
        final MultiAutoCompleteTextView editText = composer.getMentionEditText();
        // Focus is requested first because showSoftInput acts on the view that holds focus;
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) holder.itemView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
