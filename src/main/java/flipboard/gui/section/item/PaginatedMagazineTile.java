/*
 * Lays out one magazine tile of the paginated carousel: a bordered box of tileWidth by tileHeight
 * holding a title, a byline and an optional promoted label, with a description and follow button
 * below it. setSize must be called before measuring, since the border and the text widths come
 * from that size. setItem binds a feed item's text, follow target and sponsor label, and
 * applyPageOffset fades the description and button as the tile moves away from the centred page.
 * setItem and applyPageOffset null-check the description, follow button and promoted label.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.resources.R;
import flipboard.gui.CarouselView;
import flipboard.gui.FLTextView;
import flipboard.gui.FloaterLayout;
import flipboard.gui.FollowButton;
import flipboard.model.FeedItem;
import flipboard.service.Section;

public class PaginatedMagazineTile extends FloaterLayout implements CarouselView.Tile {
    private FLTextView titleView;
    private FLTextView subtitleView;
    private FLTextView promotedLabel;
    private FLTextView descriptionView;
    private View whiteBorder;
    /**
     * Public so the carousel's tile adapter can set its subscribe click listener on it directly.
     */
    public FollowButton followButton;
    /**
     * Border size from setSize; zero until it is called.
     */
    private int tileWidth;
    private int tileHeight;
    private int itemSpace;
    /**
     * Intrinsic height of the follow check drawable, reserved for the button during layout.
     */
    private int followCheckHeight;

    public PaginatedMagazineTile(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public PaginatedMagazineTile(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PaginatedMagazineTile(Context context) {
        super(context);
    }

    @Override
    public void setSize(int width, int height) {
        this.tileWidth = width;
        this.tileHeight = height;
    }

    @Override
    public void applyPageOffset(float offset) {
        // Opacity falls with distance from the centred page: offset 0 gives 1 for the button and
        // 0.75 for the description, offset 0.5 gives 0.5 and 0.25, and from 0.75 on the
        // description's value is zero or below.
        float abs = 1.0f - Math.abs(offset);
        if (this.descriptionView != null) {
            this.descriptionView.setAlpha(abs - 0.25f);
        }
        if (this.followButton != null) {
            this.followButton.setAlpha(abs);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (FLTextView) findViewById(R.id.title);
        this.subtitleView = (FLTextView) findViewById(R.id.sub_title);
        this.promotedLabel = (FLTextView) findViewById(R.id.promoted_label);
        this.whiteBorder = findViewById(R.id.white_border);
        this.descriptionView = (FLTextView) findViewById(R.id.description);
        this.followButton = (FollowButton) findViewById(R.id.follow_button);
        this.itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.item_space);
        this.followCheckHeight = ResourcesCompat.getDrawable(getResources(), R.drawable.follow_check, null).getIntrinsicHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int contentRight = (right - left) - getPaddingRight();
        int paddingTop = getPaddingTop();
        // The free height is the padded height less the border, the follow check and the
        // description room, and half of it goes above the border, so the border, description and
        // button sit vertically centred.
        int freeHeight = (((bottom - top) - getPaddingBottom()) - paddingTop) - FloaterLayout.getHeightWithMargins(this.whiteBorder);
        if (this.followButton != null) {
            freeHeight -= this.followCheckHeight;
        }
        if (this.descriptionView != null) {
            // room is kept for three lines of description
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.descriptionView.getLayoutParams();
            freeHeight -= this.descriptionView.getLineHeight() * 3 + layoutParams.topMargin + layoutParams.bottomMargin;
        }
        int borderTop = paddingTop + freeHeight / 2;
        // layoutTop returns the height it placed, so this value is the border's bottom edge, where
        // the description starts.
        int layoutTop = FloaterLayout.layoutTop(this.whiteBorder, borderTop, paddingLeft, contentRight, 1) + borderTop;
        // Title and subtitle sit inside the border, starting itemSpace below its top and stacked
        // one under the other.
        int titleTop = this.itemSpace + borderTop;
        int subtitleTop = titleTop + FloaterLayout.layoutTop(this.titleView, titleTop, paddingLeft, contentRight, 1);
        FloaterLayout.layoutTop(this.subtitleView, subtitleTop, paddingLeft, contentRight, 1);
        if (!(this.promotedLabel == null || this.promotedLabel.getVisibility() == 8)) {
            // The promoted label, when present and not GONE (8), is bottom-aligned itemSpace above
            // the border's bottom edge.
            FloaterLayout.layoutBottom(this.promotedLabel, (borderTop + this.whiteBorder.getMeasuredHeight()) - this.itemSpace, paddingLeft, contentRight, 1);
        }
        // The follow button goes directly under the description's laid-out height.
        int followTop = layoutTop + FloaterLayout.layoutTop(this.descriptionView, layoutTop, paddingLeft, contentRight, 1);
        FloaterLayout.layoutTop(this.followButton, followTop, paddingLeft, contentRight, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The border is exactly the setSize size, and text inside it may be at most its width less
        // itemSpace on each side (Integer.MIN_VALUE is AT_MOST) with any height. With a tile width
        // of 300 and itemSpace of 16 the text may be 268 wide, while the description may be up to
        // 332.
        this.whiteBorder.measure(MeasureSpec.makeMeasureSpec(this.tileWidth, 1073741824), MeasureSpec.makeMeasureSpec(this.tileHeight, 1073741824));
        int textWidth = this.tileWidth - (this.itemSpace * 2);
        this.titleView.measure(MeasureSpec.makeMeasureSpec(textWidth, Integer.MIN_VALUE), MeasureSpec.makeMeasureSpec(0, 0));
        if (!(this.promotedLabel == null || this.promotedLabel.getVisibility() == 8)) {
            this.promotedLabel.measure(MeasureSpec.makeMeasureSpec(textWidth, Integer.MIN_VALUE), MeasureSpec.makeMeasureSpec(0, 0));
        }
        this.subtitleView.measure(MeasureSpec.makeMeasureSpec(textWidth, Integer.MIN_VALUE), MeasureSpec.makeMeasureSpec(0, 0));
        // The description may use at most the padded height left after the tile and the follow
        // button's natural height.
        int size = ((MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()) - getPaddingBottom()) - this.tileHeight;
        if (this.followButton != null) {
            this.followButton.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
            size -= this.followButton.getMeasuredHeight();
        }
        if (this.descriptionView != null) {
            this.descriptionView.measure(MeasureSpec.makeMeasureSpec(this.tileWidth + (this.itemSpace * 2), Integer.MIN_VALUE), MeasureSpec.makeMeasureSpec(size, Integer.MIN_VALUE));
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setItem(FeedItem feedItem) {
        CharSequence format;
        this.titleView.setText(feedItem.getTitle());
        // Without an author name the byline is set to empty text instead of being formatted.
        if (feedItem.getAuthorDisplayName() == null || feedItem.getAuthorDisplayName().isEmpty()) {
            format = "";
        } else {
            format = String.format(getResources().getString(R.string.toc_magazine_byline), new Object[]{feedItem.getAuthorDisplayName()});
        }
        this.subtitleView.setText(format);
        if (this.descriptionView != null) {
            this.descriptionView.setText(feedItem.getDescription());
        }
        if (this.followButton != null) {
            // The follow button targets a new Section built from the item's remote id, feed type,
            // title and service.
            this.followButton.setSection(new Section(feedItem.getRemoteid(), feedItem.getFeedType(), feedItem.getTitle(), feedItem.getService(), null, false));
            this.followButton.setInverted(true);
            this.followButton.setFollowingGravity(true);
            this.followButton.setFrom("pagebox");
        }
        if (this.promotedLabel != null) {
            if (feedItem.getSponsored()) {
                // Sponsored items show the reason text when it has any, else the stock sponsored
                // title, and the early return keeps the label from being hidden again; unsponsored
                // items hide it.
                if (feedItem.getReason() == null || TextUtils.isEmpty(feedItem.getReason().getText())) {
                    this.promotedLabel.setText(getResources().getString(R.string.sponsored_title));
                } else {
                    this.promotedLabel.setText(feedItem.getReason().getText());
                }
                this.promotedLabel.setVisibility(0);
                return;
            }
            this.promotedLabel.setVisibility(8);
        }
    }
}
