/*
 * Provides a text field that turns user mentions into tokens. Each token is drawn as a red
 * "@title" view and is delimited in the raw text by a lightning-bolt character followed by the
 * search term. The constructors share init, which sets the font weight, the input type, the
 * suggestion adapter and the tokenizer. Callers push suggestions through setSearchResults, and
 * picked or added items become SearchResultItem tokens. getMentions and getStrippedText both
 * rewrite each marker plus search term into the title, so the text lines up with what the user
 * reads.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.tokenautocomplete.TokenCompleteTextView;

import app.resources.ColorResources;
import app.resources.StyleableIds;
import app.util.DisplayUtils;
import android.support.v4.content.ContextCompat;
import flipboard.gui.comments.CommentComposer;
import flipboard.model.MentionLink;
import flipboard.model.SearchResultItem;
import flipboard.service.FlipboardManager;
import flipboard.util.CrashReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FLMentionEditText extends TokenCompleteTextView {
    /**
     * Matches text that ends with "@" followed by letters or digits, and captures that trailing
     * mention in group 1.
     */
    static Pattern MENTION_PATTERN = Pattern.compile(".*(@[a-zA-Z0-9]+)$");
    private SearchResultAdapter mentionAdapter;

    public FLMentionEditText(Context context) {
        super(context);
        init(context, null);
    }

    public FLMentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FLMentionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        DisplayUtils.setupPaint(context, getPaint());

        if (attrs != null) {
            // Load fonts
            String fontStrWeight = "";
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FLTextView);

            // A null weight means the custom attribute is absent, so the framework textStyle
            // attribute then decides between bold and normal.
            fontStrWeight = a.getString(StyleableIds.FLTextView_fontweight);
            if (fontStrWeight == null) {
                String style = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
                if (style != null && (style.equals("0x1") || style.equals("0x3"))) {
                    fontStrWeight = "bold";
                } else {
                    fontStrWeight = "normal";
                }
            }

            // Skipped in layout-editor previews so they do not reach the app-wide manager.
            if (!isInEditMode()) {
                setTypeface(FlipboardManager.getInstance().getTypefaceByWeight(fontStrWeight));
            }

            String inputTypeS = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "inputType");
            int inputType = 0;
            if (inputTypeS != null) {
                // decode accepts decimal or 0x-prefixed hex strings and throws
                // NumberFormatException on anything else.
                inputType = Integer.decode(inputTypeS);
            }
            // Forces the text class on, so with no inputType attribute the field is still plain
            // text.
            inputType |= EditorInfo.TYPE_CLASS_TEXT;
            setInputType(inputType);

            a.recycle();
        }

        mentionAdapter = new SearchResultAdapter(getContext());
        setAdapter(mentionAdapter);

        allowCollapse(false);
        // This is the same character that getMentions and getStrippedText look for when they
        // replace tokens.
        setSplitChar('\u26a1');
        setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.PartialCompletion);
        setTokenizer(new FeedDatabase(this));
        setLongClickable(true);
    }

    public void addMention(String userId, String user) {
        SearchResultItem searchResult = new SearchResultItem();
        searchResult.searchTerm = user;
        searchResult.title = user;
        searchResult.userid = userId;
        addObject(searchResult, user);
    }

    @Override
    protected Object defaultObject(String completionText) {
        // Prevent token creation when people continue typing.
        return null;
    }

    @Override
    protected View getViewForObject(Object token) {
        Context c = getContext();
        FLStaticTextView v = new FLStaticTextView(c);
        v.setTextColor(ContextCompat.getColor(c, ColorResources.brand_red));
        // Tokens are assumed to be SearchResultItem, as addMention and the adapter supply; any
        // other type would throw ClassCastException here.
        v.setText("@" + ((SearchResultItem) token).title);
        return v;
    }

    public void watchText(Context c, final String initialText, final CommentComposer parent) {
        TextWatcher watcher = new SectionHeaderRow(this, initialText, parent, c);
        addTextChangedListener(watcher);
    }

    public List<MentionLink> getMentions() {
        // Offsets are measured against the trimmed text, not the raw field contents.
        String text = getText().toString().trim();
        List<SearchResultItem> objects = getObjects();
        List<MentionLink> links = new ArrayList<>(objects.size());

        for (SearchResultItem itemDataSource : objects) {
            String fontChar = "\u26a1" + itemDataSource.searchTerm;
            // The search runs after earlier items were replaced, so offsets match the visible
            // titles; e.g. "hi ⚡bob there" with search term "bob" and title "Bob" gives index 3,
            // then text "hi Bob there" and location {3, 3}.
            int index = text.indexOf(fontChar);
            // Swap the token marker for the display title so later offsets match the visible text
            text = text.replace(fontChar, itemDataSource.title);
            int[] location = new int[]{index, itemDataSource.title.length()};
            // A missing marker gives index -1, which is sent to the crash reporter instead of
            // producing a link.
            if (location[0] >= 0 && location[1] <= text.length()) {
                links.add(new MentionLink(itemDataSource.userid, location));
            } else {
                CrashReporter.reportException(new RuntimeException("Invalid text location for mention"),
                        "Full text was '" + text + "'\nsearchResult title was '" + itemDataSource.title + "'");
            }
        }
        return links;
    }

    public String getStrippedText() {
        String text = getText().toString();
        for (SearchResultItem itemDataSource : (List<SearchResultItem>) getObjects()) {
            String fontChar =  "\u26a1" + itemDataSource.searchTerm;
            // Unlike getMentions, this text is not trimmed, so its positions can differ from the
            // mention offsets.
            text = text.replace(fontChar, itemDataSource.title);
        }
        return text;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme runs before the keyboard handles the key, so back clears focus first; the
        // event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.clearFocus();
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setSearchResults(List<SearchResultItem> searchResults) {
        mentionAdapter.clear();
        // A null list means results are still pending, so a single loading row is shown; an empty
        // list shows an empty dropdown.
        if (searchResults == null) {
            SearchResultItem searchResult = new SearchResultItem();
            searchResult.feedType = SearchResultItem.FEED_TYPE_LOADING;
            mentionAdapter.addItem(searchResult);
        } else {
            mentionAdapter.addAll(searchResults);
        }
        showDropDown();
    }
}
