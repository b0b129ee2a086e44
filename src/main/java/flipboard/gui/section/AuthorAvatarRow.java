/*
 * Shows a row of circular author avatars with a "shared by N of your friends" label. setItems
 * rebuilds the avatar children from status items and caps them at maxAvatars. Each avatar gets a
 * click listener that opens the author's section. onMeasure hides avatars that don't fit the
 * offered width and stacks the label's height under the tallest avatar. onLayout places the
 * avatars left to right from the padding and bottom-aligns the label in the same box.
 */
package flipboard.gui.section;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import app.resources.R;
import app.util.DisplayUtils;
import app.util.Formatter2;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.MarginViewGroup;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.util.ImageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AuthorAvatarRow extends MarginViewGroup {
    private int avatarSize;
    private int avatarSpacing;
    private List<ImageView> avatarViews;
    private int maxAvatars;
    private FLStaticTextView sharedByText;

    public AuthorAvatarRow(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        this.sharedByText = new FLStaticTextView(context);
        this.sharedByText.setTextColor(ContextCompat.getColor(context, R.color.grey_text_attribution));
        this.sharedByText.setBounds(1, 13);
        // -2 is WRAP_CONTENT for both width and height.
        MarginLayoutParams params = new MarginLayoutParams(-2, -2);
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.item_space_very_small);
        addView(this.sharedByText, params);
        this.avatarSize = getResources().getDimensionPixelSize(R.dimen.author_icon_size);
        this.avatarSpacing = getResources().getDimensionPixelSize(R.dimen.item_space);
        // The cap comes from whole avatar slots across the screen. For example, a 1080px screen
        // with a 96px avatar and 24px spacing gives 1080 / 120 = 9 avatars at most.
        this.maxAvatars = DisplayUtils.getScreenWidth() / (this.avatarSize + this.avatarSpacing);
        this.avatarViews = new ArrayList(this.maxAvatars);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int height = (b - t) - getPaddingBottom();
        Iterator<ImageView> it2 = this.avatarViews.iterator();
        while (it2.hasNext()) {
            // x advances by whatever layoutLeft returns for each avatar. Gravity 48 is TOP, so the
            // avatars hug the top padding.
            x += MarginViewGroup.layoutLeft(it2.next(), x, y, height, 48);
        }
        // Gravity 80 is BOTTOM, so the label sits at the bottom of the content height, below the
        // avatars.
        MarginViewGroup.layoutLeft(this.sharedByText, getPaddingLeft(), getPaddingTop(), height, 80);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int allowedWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (allowedWidth > 0) {
            // Uses the same slot width as maxAvatars, but against the width actually offered. For
            // example, 600px / 120 = 5, so avatars at index 5 and up are set GONE (8) and add no
            // width or height.
            int maxViews = allowedWidth / (this.avatarSize + this.avatarSpacing);
            int count = this.avatarViews.size();
            for (int i2 = 0; i2 < count; i2++) {
                View avatarView = this.avatarViews.get(i2);
                if (i2 < maxViews) {
                    avatarView.setVisibility(0);
                    measureView(avatarView, widthMeasureSpec, heightMeasureSpec);
                    width += MarginViewGroup.getWidthWithMargins(avatarView);
                    height = Math.max(height, MarginViewGroup.getHeightWithMargins(avatarView));
                } else {
                    avatarView.setVisibility(8);
                }
            }
        }
        measureView(this.sharedByText, widthMeasureSpec, heightMeasureSpec);
        // Width is the wider of the avatar strip and the label. Height is the label height plus
        // the tallest visible avatar, or the label alone when no width was offered.
        setMeasuredDimension(Math.max(width, MarginViewGroup.getWidthWithMargins(this.sharedByText)), MarginViewGroup.getHeightWithMargins(this.sharedByText) + height);
    }

    public void setInverted(boolean inverted) {
        this.sharedByText.setTextColor(ContextCompat.getColor(getContext(), inverted ? R.color.white : R.color.grey_text_attribution));
    }

    public void setItems(List<FeedItem> items) {
        // Drops the previous avatars so repeated calls replace the row instead of growing it.
        for (View child : this.avatarViews) {
            removeView(child);
        }
        this.avatarViews.clear();
        int count = items.size();
        int totalChildren = 0;
        // Stops once maxAvatars avatars have been added. Items that aren't statuses, or that lack
        // a valid author image URL or an author section link, are skipped and don't count.
        for (int i2 = 0; i2 < count && totalChildren < this.maxAvatars; i2++) {
            FeedItem pageItem = items.get(i2);
            if (pageItem.isStatus() && pageItem.getAuthorImage() != null && pageItem.getAuthorImage().hasValidUrl()) {
                FeedSectionLink authorSection = pageItem.getAuthorSectionLink();
                if (authorSection != null) {
                    ImageView avatar = new ImageView(getContext());
                    MarginLayoutParams params = new MarginLayoutParams(this.avatarSize, this.avatarSize);
                    // Spacing goes only between avatars, as a left margin on every avatar after
                    // the first.
                    if (totalChildren > 0) {
                        params.leftMargin = this.avatarSpacing;
                    }
                    ImageManager.ImageRequestBuilder builder = ImageManager.createRequestBuilder(getContext());
                    builder.circleCrop();
                    builder.placeholder(R.drawable.avatar_default);
                    builder.load(pageItem.getAuthorImage()).into(avatar);
                    addView(avatar, params);
                    this.avatarViews.add(avatar);
                    totalChildren++;
                    avatar.setOnClickListener(new SectionLinkClickListener(this, authorSection));
                }
            }
        }
        // The count shown is the number of avatars actually added, not items.size().
        this.sharedByText.setText(Formatter2.format(getResources().getString(R.string.shared_by_n_of_your_friends), Integer.valueOf(totalChildren)));
    }
}
