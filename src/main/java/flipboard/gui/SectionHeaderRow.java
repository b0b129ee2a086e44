/*
 * Watches a mention edit text: after each change, if the whole text matches the mention pattern,
 * it asks the comment composer for candidates matching the captured group and hands the list to
 * the edit text on the main thread.
 */
package flipboard.gui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;
import java.util.regex.Matcher;

import flipboard.gui.comments.CommentComposer;
import flipboard.model.SearchResultItem;

/** Watches a {@link FLMentionEditText}: when the text ends in an @mention, offers the composer's mention candidates. */
class SectionHeaderRow implements TextWatcher {
    final FLMentionEditText editText;
    final String initialText;
    final CommentComposer composer;
    final Context context;

    SectionHeaderRow(FLMentionEditText editText, String initialText, CommentComposer composer, Context context) {
        this.editText = editText;
        this.initialText = initialText;
        this.composer = composer;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Without a composer there is nothing to search, so edits are ignored.
        if (composer == null) {
            return;
        }
        Matcher matcher = FLMentionEditText.MENTION_PATTERN.matcher(s.toString());
        // matches() tests the whole text against the pattern, unlike find(); group 1 is the query
        // passed on.
        if (matcher.matches()) {
            // The candidates are gathered into one list, then delivered on the main thread because
            // setSearchResults updates the view.
            composer.searchMentionCandidates(context, matcher.group(1)).toList()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<List<SearchResultItem>>() {
                        @Override
                        public void accept(List<SearchResultItem> results) {
                            editText.setSearchResults(results);
                        }
                    });
        }
    }
}
