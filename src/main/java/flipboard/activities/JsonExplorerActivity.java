/*
 * Debug screen that prints a section, or one item of it, as JSON text. onCreate builds a progress
 * bar above a scrolling, selectable text view and reads sectionId, feedItemId and displayType. It
 * looks the section up among the current user's sections and fills the text through JsonModel and
 * displayJson. For a whole section it also registers a SectionUpdateListener, which onDestroy
 * removes, and createIntent builds intents for further screens of the same kind.
 */
package flipboard.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import json.store.JsonHelper;

/**
 * Debug screen: shows the raw JSON of a section or of one of its items (extras: sectionId, feedItemId, displayType).
 */
public class JsonExplorerActivity extends FlipboardActivity {

    /** What the screen shows. */
    public enum JsonDisplayType {
        SECTION, ITEM
    }

    /** The JSON being shown and its title. */
    static class JsonModel {
        private final Object source;
        private final String title;

        JsonModel(Object source, String title) {
            this.source = source;
            this.title = title;
        }

        /**
         * Serialises the source anew on each call, so the text reflects the source's state at that
         * moment.
         */
        String getJson() {
            return JsonHelper.toJson(source);
        }

        String getTitle() {
            return title;
        }
    }

    JsonModel model;
    String sectionId;
    String itemId;
    TextView jsonText;
    TextView jsonView;
    View progressView;
    private Section section;
    private SectionUpdateListener sectionListener;

    /** Marks every occurrence of {@code query} in {@code text}. */
    static CharSequence highlightMatches(String query, String text) {
        SpannableString result = new SpannableString(text);
        String lowerText = text.toLowerCase();
        String lowerQuery = query.toLowerCase();
        // Matching is case-insensitive and does not overlap. For query "ab" in "xAbyab", the
        // lowered text gives matches at 1 and 4, so spans 1..3 and 4..6 are set, and the next
        // search from 6 returns -1. For "aa" in "aaa", only 0..2 is marked.
        int index = lowerText.indexOf(lowerQuery);
        while (index >= 0) {
            result.setSpan(new BackgroundColorSpan(Color.YELLOW), index, index + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = lowerText.indexOf(lowerQuery, index + query.length());
        }
        return result;
    }

    Intent createIntent(JsonDisplayType type, String feedItemId, String otherSectionId) {
        Intent intent = new Intent(this, JsonExplorerActivity.class);
        // Without another section id the new screen reuses this one's. feedItemId is left out when
        // null, so the new screen then shows the whole section.
        intent.putExtra("sectionId", otherSectionId != null ? otherSectionId : sectionId);
        if (feedItemId != null) {
            intent.putExtra("feedItemId", feedItemId);
        }
        intent.putExtra("displayType", type);
        return intent;
    }

    @Override
    public String getScreenName() {
        return "json_explorer";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ProgressBar progressBar = new ProgressBar(this);
        progressView = progressBar;
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(this);
        jsonText = new TextView(this);
        jsonText.setTextIsSelectable(true);
        // jsonView and jsonText refer to the same TextView.
        jsonView = jsonText;
        scrollView.addView(jsonText);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        sectionId = getIntent().getStringExtra("sectionId");
        itemId = getIntent().getStringExtra("feedItemId");
        JsonDisplayType type = (JsonDisplayType) getIntent().getSerializableExtra("displayType");
        if (sectionId != null) {
            section = FlipboardManager.getInstance().getCurrentUser().findSectionById(sectionId);
        }
        // With no section id, or one the current user has no section for, the screen shows "{}"
        // titled with the raw id.
        if (section == null) {
            progressView.setVisibility(View.GONE);
            displayJson("{}", sectionId);
            return;
        }
        if (type == JsonDisplayType.ITEM && itemId != null) {
            FeedItem item = section.findItemById(itemId);
            // If the item isn't found, the title falls back to the item id.
            model = new JsonModel(item, item != null ? item.getTitle() : itemId);
            progressView.setVisibility(View.GONE);
            displayJson(model.getJson(), model.getTitle());
        } else {
            // Any display type other than ITEM with an id, including a null one, shows the
            // section's items.
            model = new JsonModel(section.getItems(), section.getTitle());
            progressView.setVisibility(View.GONE);
            displayJson(model.getJson(), model.getTitle());
            sectionListener = new SectionUpdateListener(this);
            section.addListener(sectionListener);
        }
    }

    void displayJson(String json, String title) {
        setTitle(title);
        jsonText.setText(json);
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added in onCreate; both are null when onCreate returned early.
        if (section != null && sectionListener != null) {
            section.removeListener(sectionListener);
        }
        super.onDestroy();
    }
}
