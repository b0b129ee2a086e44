/*
 * Gives FLMentionEditText the bounds of the @mention under the cursor.
 */
package flipboard.gui;

import android.widget.MultiAutoCompleteTextView;

/** Finds the @mention being typed in a {@link FLMentionEditText}: a token runs from an '@' to the next whitespace. */
class FeedDatabase implements MultiAutoCompleteTextView.Tokenizer {
    final FLMentionEditText editText;

    FeedDatabase(FLMentionEditText editText) {
        this.editText = editText;
    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        while (i > 0 && text.charAt(i - 1) != '@' && !Character.isWhitespace(text.charAt(i - 1))) {
            i--;
        }
        // Example: in "hi @bob" with the cursor at 6, the scan stops at 4 and returns 3, the '@';
        // with no '@' before whitespace it returns the cursor, meaning no token.
        return i > 0 && text.charAt(i - 1) == '@' ? i - 1 : cursor;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        while (i < text.length() && !Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        // Accepted suggestions are inserted unchanged, with no separator added.
        return text;
    }
}
