package flipboard.gui.section;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import app.resources.ColorResources;
import app.resources.R;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.model.CommentaryResult;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Base of the attribution views that show an author (avatar, name, service icon) above a row of social buttons
 * (like, comment, share): the shared views and state, the footer layout and the button counts.
 */
@Deprecated
public abstract class AttributionBaseView extends ViewGroup implements AttributionView {

    protected FlipboardActivity activity;
    protected Section section;
    protected FeedItem feedItem;
    /** The item the attribution is about: the status or post behind [feedItem]. */
    protected FeedItem primaryItem;
    protected boolean inverted;
    protected boolean hasCaption;
    /** Whether the attribution is shown on an item's social card (the comments screen) rather than in a section. */
    protected boolean inSocialCard;

    protected ImageView avatarView;
    protected FLTextView titleView;
    protected FLMediaView serviceIconView;

    protected AttributionButtonWithText likeButton;
    protected AttributionButtonWithText commentButton;
    protected AttributionButtonWithText shareButton;
    /** The social buttons shown in the footer, in order. */
    protected List<View> actionButtons;

    /** Space around the content. */
    protected final int margin;
    /** Space between neighbouring views. */
    protected final int spacing;

    public AttributionBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        margin = getResources().getDimensionPixelSize(R.dimen.item_space);
        spacing = getResources().getDimensionPixelSize(R.dimen.item_space_small);
    }

    public void setInSocialCard(boolean inSocialCard) {
        this.inSocialCard = inSocialCard;
    }

    /**
     * Measures a view at its own size.
     */
    protected void measureView(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Lays the visible [views] out in a row from [left] at [top]; returns the height of the row.
     */
    protected int layoutFooter(int left, int top, List<View> views) {
        int x = left;
        int height = 0;
        for (View view : views) {
            if (view.getVisibility() != GONE) {
                view.layout(x, top, x + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                x += view.getMeasuredWidth() + spacing;
                height = Math.max(height, view.getMeasuredHeight());
            }
        }
        return height;
    }

    /**
     * Colours the title for the current background ([inverted] = dark).
     */
    protected void refreshTextColor() {
        if (titleView != null) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), inverted ? ColorResources.text_white : ColorResources.text_black));
        }
    }

    /**
     * Shows the like, comment and share counts of [commentary] on the buttons.
     */
    protected void bindCommentary(CommentaryResult.Item commentary) {
        if (primaryItem == null) {
            return;
        }
        ConfigService service = FlipboardManager.getInstance().getConfigService(primaryItem.socialServiceName());
        if (likeButton != null) {
            likeButton.setAction(service, AttributionButtonWithText.ActionType.like, primaryItem.isLiked(), inverted);
            likeButton.setNumber(commentary != null ? commentary.likeCount : 0);
        }
        if (commentButton != null) {
            commentButton.setAction(service, AttributionButtonWithText.ActionType.comment, false, inverted);
            commentButton.setNumber(commentary != null ? commentary.commentCount : 0);
        }
        if (shareButton != null) {
            shareButton.setAction(service, AttributionButtonWithText.ActionType.share, false, inverted);
            shareButton.setNumber(commentary != null ? commentary.shareCount : 0);
        }
    }
}
