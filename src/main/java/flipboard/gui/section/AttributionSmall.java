/*
 * A compact attribution row with one text line, a topic tag and an overflow button, which init
 * inflates into itself for all three constructors. bind fills the row by precedence: a price when
 * the item has one, then the author attribution text when displayMode is "author", otherwise the
 * topic tag with the text kept invisible. It then decides on the overflow button and puts a bolt
 * icon before the text for high-quality content. setInverted recolors the text, tag and overflow
 * icon for light or dark backgrounds.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.resources.ColorResources;
import app.resources.DimensionResources;
import app.resources.DrawableIds;
import app.resources.LayoutResources;
import app.resources.StyleableResources;
import app.resources.ViewIds;
import app.util.DisplayUtils;
import app.util.Utils;
import android.support.v4.content.ContextCompat;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.TopicTagView;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.FlipUtils;

/**
 * Single-line attribution showing a price, the author attribution or a topic tag,
 * with an optional overflow button.
 */
public class AttributionSmall extends LinearLayout implements AttributionView {
    private FLTextView titleView;
    private TopicTagView topicTagView;
    private FLChameleonImageView overflowButton;
    private boolean inverted;
    private boolean touchFeedbackDisabled;
    private boolean showTimeStamp = false;
    /**
     * The value "author" selects the attribution text in bind, and any other value shows the topic
     * tag instead.
     */
    String displayMode = "author";

    public AttributionSmall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // Start padding is item_space, top and bottom padding are 2dp each, and end padding is
        // zero. Children are centered vertically.
        final int verticalPadding = DisplayUtils.dpToPx(getContext(), 2);
        setPaddingRelative(getResources().getDimensionPixelSize(DimensionResources.item_space), verticalPadding, 0, verticalPadding);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(LayoutResources.attribution_item_small, this);

        titleView = (FLTextView) findViewById(ViewIds.attribution_title);
        topicTagView = (TopicTagView) findViewById(ViewIds.attribution_topic_tag);
        overflowButton = (FLChameleonImageView) findViewById(ViewIds.item_action_bar_overflow);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableResources.AttributionSmall);
        // Reads showTimeStamp from XML and keeps false when the attribute is absent. The
        // TypedArray is recycled right after reading, as the platform requires.
        showTimeStamp = a.getBoolean(StyleableResources.AttributionSmall_showTimeStamp, showTimeStamp);
        a.recycle();
    }

    @Override
    public void setInverted(boolean inverted) {
        this.inverted = inverted;

        topicTagView.setInverted(inverted);

        updateOverflowButton(inverted);
        int textColor = ContextCompat.getColor(getContext(), inverted ? ColorResources.white : ColorResources.gray);
        titleView.setTextColor(textColor);

        // The background selector is applied only when touch feedback is enabled, so
        // setTouchFeedbackDisabled must be called before setInverted to take effect.
        if (!touchFeedbackDisabled) {
            setBackgroundResource(inverted ? DrawableIds.rich_item_white_selector : DrawableIds.rich_item_grey_selector);
        }
    }

    public View getPlaceholderView(int height) {
        return null;
    }

    public void setTouchFeedbackDisabled(boolean disabled) {
        touchFeedbackDisabled = disabled;
    }

    public AttributionSmall(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AttributionSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    @Override
    public void bind(Section section, FeedItem item) {
        setTag(item);
        final String itemPrice = item.getItemPrice();
        // A non-empty price takes precedence over both the attribution text and the topic tag.
        if (!TextUtils.isEmpty(itemPrice)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(itemPrice);
            topicTagView.setVisibility(GONE);
        } else if (displayMode.equals("author")) {
            // Passes showTimeStamp through, so the XML attribute decides whether the text includes
            // a timestamp.
            CharSequence attribution = SectionCoverHelper.getAttributionText(getContext(), section, item, 0, showTimeStamp, false, false);
            if (!Utils.isEmpty(attribution)) {
                titleView.setVisibility(VISIBLE);
                titleView.setText(attribution);
            } else {
                // INVISIBLE rather than GONE keeps the title's space in the row.
                titleView.setVisibility(INVISIBLE);
            }
            topicTagView.setVisibility(GONE);
        } else {
            titleView.setVisibility(INVISIBLE);
            final FeedSectionLink topicSectionLink = item.getTopicSectionLink();
            // The tag shows only for a topic link with a non-empty title.
            if (topicSectionLink != null && !TextUtils.isEmpty(topicSectionLink.title)) {
                topicTagView.setVisibility(VISIBLE);
                topicTagView.bind(section, item, topicSectionLink);
            } else {
                topicTagView.setVisibility(GONE);
            }
        }

        // The overflow button appears only on phones, for items with an id whose link can be
        // shared. Clearing the listener in the other branch stops a view rebound to a new item
        // from keeping the previous item's handler.
        if (item.getId() != null && item.getCanShareLink() && FlipboardManager.getInstance().isPhone()) {
            overflowButton.setVisibility(VISIBLE);
            updateOverflowButton(inverted);
            overflowButton.setOnClickListener(new SectionItemClickListener(this, item, section));
        } else {
            overflowButton.setVisibility(GONE);
            overflowButton.setOnClickListener(null);
        }

        Drawable drawable = null;
        final String quality = item.getContentQuality();
        // Only the exact value "high" adds the bolt, and putting the constant first tolerates a
        // null quality. Passing null otherwise removes a bolt left from an earlier bind.
        if ("high".equals(quality)) {
            drawable = ContextCompat.getDrawable(getContext(), DrawableIds.ic_redbolt);
        }
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * An invisible title or tag does not count as content.
     */
    public boolean hasVisibleContent() {
        return titleView.getVisibility() == VISIBLE || topicTagView.getVisibility() == VISIBLE
                || overflowButton.getVisibility() == VISIBLE;
    }

    private void updateOverflowButton(boolean inverted) {
        FlipUtils.bindChameleonChecked(overflowButton, inverted, false);
    }
}
