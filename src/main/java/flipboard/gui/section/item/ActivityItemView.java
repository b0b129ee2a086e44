/*
 * Header that wraps one child SectionItem, showing who acted on a referenced item: an avatar, an
 * optional icon, a title, an optional comment and a divider above the child. setItem picks one of
 * three modes from the feed item, comment, like or plain title, and then hands the referred item
 * to the child, which must already be attached with setChildView. Measurement sizes the header
 * row, takes away the icon's width when it is visible, and gives the child the height that
 * remains; layout stacks header, divider and child from top to bottom. Click and action listeners
 * are passed on to the child.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.ViewIds;

import flipboard.gui.FLTextView;
import flipboard.gui.FloaterLayout;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ImageManager;

/**
 * Generic activity header used to wrap a single item. This handles cases like a user commenting or liking on a reference item
 */
public class ActivityItemView extends FloaterLayout implements SectionItem {
    private ImageView avatarView;
    private ImageView iconView;
    private FLTextView titleView;
    private FLTextView commentView;
    private View dividerView;
    /**
     * Set by setChildView; setItem, measure, layout and the listener setters all dereference it,
     * so it must be set first.
     */
    private SectionItem childView;
    /**
     * Left margin of the title and comment: itemSpace with no icon, itemSpaceSmall next to an
     * icon; both are read in onFinishInflate.
     */
    private int itemSpace;
    private int itemSpaceSmall;
    private FeedItem item;

    public ActivityItemView(Context context) {
        super(context);
    }

    public ActivityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null icon hides the icon view and uses the wider itemSpace indent; a drawable shows it
     * with the smaller indent. The margins are changed on the existing layout params, which the
     * next layout picks up.
     */
    private void setIcon(Drawable icon) {
        MarginLayoutParams titleLayoutParams = ((MarginLayoutParams) titleView.getLayoutParams());
        MarginLayoutParams commentLayoutParams = ((MarginLayoutParams) commentView.getLayoutParams());
        if (icon == null) {
            titleLayoutParams.leftMargin = commentLayoutParams.leftMargin = itemSpace;
            iconView.setVisibility(GONE);
        } else {
            commentLayoutParams.leftMargin = titleLayoutParams.leftMargin = itemSpaceSmall;
            iconView.setVisibility(VISIBLE);
        }
        iconView.setImageDrawable(icon);
    }

    @Override
    public void setItem(Section section, FeedItem feedItem) {
        this.item = feedItem;
        String comment = feedItem.getPlainText();
        boolean hasComment = false;
        // Non-empty plain text means a comment: avatar, author name and comment are shown, with no
        // icon.
        if (!TextUtils.isEmpty(comment)) {
            updateAvatar(true, feedItem.getAuthorImage());
            setIcon(null);
            titleView.setText(feedItem.getAuthorDisplayName());
            commentView.setText(comment);
            commentView.setVisibility(VISIBLE);
            hasComment = true;
        } else {
            // A like shows the filled like icon beside the author name with no avatar; any other
            // item shows only its title.
            if (feedItem.isLikeSubtype()) {
                updateAvatar(false, null);
                setIcon(ResourcesCompat.getDrawable(FlipboardManager.getInstance().getResources2(), DrawableIds.ic_like_tall_filled, null));
                titleView.setText(feedItem.getAuthorDisplayName());
            } else {
                updateAvatar(false, null);
                setIcon(null);
                titleView.setText(feedItem.getTitle());
            }
            commentView.setVisibility(GONE);
        }
        if (feedItem.getRefersTo() != null) {
            // The referred item hides its caption when the comment view is visible and its avatar
            // when a comment was shown; both hold only in the comment branch, since that alone
            // makes the comment visible.
            boolean hideCaption = commentView.getVisibility() != GONE;
            feedItem.getRefersTo().setHideCaptionInAttribution(hideCaption);
            feedItem.getRefersTo().setHideAvatar(hasComment);
        }
        childView.setItem(section, feedItem.getRefersTo());
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (ImageView) findViewById(ViewIds.activity_item_avatar);
        iconView = (ImageView) findViewById(ViewIds.activity_item_icon);
        titleView = (FLTextView) findViewById(ViewIds.activity_item_title);
        commentView = (FLTextView) findViewById(ViewIds.activity_item_comment);
        dividerView = findViewById(ViewIds.activity_item_divider_bottom);
        itemSpace = getResources().getDimensionPixelSize(DimenIds.item_space);
        itemSpaceSmall = getResources().getDimensionPixelSize(DimenIds.item_space_small);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int PaddingLeft = getPaddingLeft();
        final int PaddingRight = getPaddingRight();
        final int PaddingTop = getPaddingTop();
        final int width = r - l - PaddingRight;
        // Bottom of the avatar band; the avatar is centered vertically between the top padding and
        // this edge.
        final int headerBottom = PaddingTop + getHeightWithMargins(avatarView);

        // Each layoutLeft result moves currentLeft right, first past the avatar and then past the
        // icon, so the text starts after both.
        int currentLeft = PaddingLeft + layoutLeft(avatarView, PaddingLeft, PaddingTop, headerBottom, Gravity.CENTER_VERTICAL);
        // The icon is centered over the combined height of title and comment, matching the square
        // it was measured to.
        currentLeft += layoutLeft(iconView, currentLeft, PaddingTop,
                PaddingTop + getHeightWithMargins(titleView) + getHeightWithMargins(commentView), Gravity.CENTER_VERTICAL);
        int currentTop = PaddingTop + layoutTop(titleView, PaddingTop, currentLeft, width, Gravity.START);
        currentTop += layoutTop(commentView, currentTop, currentLeft, width, Gravity.START);
        // The divider and the child start at the left padding rather than after the avatar, so
        // they span the full width.
        currentTop += layoutTop(dividerView, currentTop, PaddingLeft, width, Gravity.START);
        layoutTop(childView.getView(), currentTop, PaddingLeft, width, Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // first measure the header and use its width to measure the rest
        measureChildView(avatarView, widthMeasureSpec, heightMeasureSpec);
        // The text is first measured with only the avatar width used; the icon's size depends on
        // that text height.
        int avatarSize = getWidthWithMargins(avatarView);
        measureChildWithMargins(titleView, widthMeasureSpec, avatarSize, heightMeasureSpec, 0);
        measureChildWithMargins(commentView, widthMeasureSpec, avatarSize, heightMeasureSpec, 0);
        if (iconView.getVisibility() != GONE) {
            // The icon is made a square as tall as title plus comment, e.g. 40 and 60 give 100 by
            // 100, and the text is then measured again with the icon width also used.
            int size = MeasureSpec.makeMeasureSpec(titleView.getMeasuredHeight() + commentView.getMeasuredHeight(), MeasureSpec.EXACTLY);
            iconView.measure(size, size);
            int iconSize = getWidthWithMargins(iconView);
            measureChildWithMargins(titleView, widthMeasureSpec, iconSize + avatarSize, heightMeasureSpec, 0);
            measureChildWithMargins(commentView, widthMeasureSpec, iconSize + avatarSize, heightMeasureSpec, 0);
        }
        measureChildView(dividerView, widthMeasureSpec, heightMeasureSpec);

        final int size = MeasureSpec.getSize(heightMeasureSpec);
        final int contentHeight = getHeightWithMargins(titleView) + getHeightWithMargins(commentView);
        // Header height is the taller of the avatar and the text block, plus the divider and the
        // vertical padding.
        int height = Math.max(getHeightWithMargins(avatarView), contentHeight) + getHeightWithMargins(dividerView);
        height += getPaddingTop();
        height += getPaddingBottom();
        // The header height is passed as used height, so the child gets what remains of the parent
        // height.
        measureChildWithMargins(childView.getView(), widthMeasureSpec, 0, heightMeasureSpec, height);
        // The view always reports the full spec height, not the sum of its content.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), size);
    }

    /**
     * Must be called before setItem or the first measure, since both rely on the child.
     */
    public void setChildView(SectionItem childView) {
        this.childView = childView;
        addView(childView.getView());
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public void setActionClickListener(int actionId, OnClickListener listener) {
        childView.setActionClickListener(actionId, listener);
    }

    @Override
    public boolean setTopOffset(int topOffset) {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The same listener goes on this view and on the child, so a tap on either one triggers
        // it.
        super.setOnClickListener(listener);
        childView.getView().setOnClickListener(listener);
    }

    /**
     * When shown, a valid author image loads untransformed with the default avatar as placeholder,
     * otherwise the default avatar is set directly; hiding makes the avatar GONE.
     */
    private void updateAvatar(boolean show, Image authorImage) {
        if (show) {
            if (authorImage != null && authorImage.hasValidUrl()) {
                ImageManager.ImageRequestBuilder builder = ImageManager.createRequestBuilder(getContext());
                builder.noTransform();
                builder.placeholder(DrawableIds.avatar_default);
                builder.load(authorImage).into(avatarView);
            } else {
                avatarView.setImageResource(DrawableIds.avatar_default);
            }
            avatarView.setVisibility(VISIBLE);
        } else {
            avatarView.setVisibility(GONE);
        }
    }
}
