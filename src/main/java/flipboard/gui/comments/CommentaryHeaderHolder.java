/*
 * Binds the header row of a comment thread: an author avatar, a description, an optional caption,
 * a badge for the "twitter" service and a line of social stats. Either bind, which records the
 * section and seeds the liked flag, or bindCommentary, which takes its counts from a commentary
 * result, fills the views through the same show helpers. The stats line carries clickable spans
 * that reach back into this holder: SocialCardSpan reads its section and LikeToggleSpan flips its
 * liked flag and calls its listener. refresh posts a StatsRefresher that rebuilds the stats line
 * later.
 */
package flipboard.gui.comments;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.R;
import app.util.DisplayUtils;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.AttributionBadgeView;
import flipboard.gui.section.SectionCoverHelper;
import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.service.FlipboardManager;
import flipboard.util.FLTextUtil;
import flipboard.util.ImageManager;
import flipboard.util.RelativeTime;

public class CommentaryHeaderHolder extends RecyclerView.ViewHolder {
    FeedItem item;
    FlipboardActivity activity;
    private FLMediaView avatar;
    private AttributionBadgeView badge;
    private TextView descriptionView;
    private TextView captionView;
    private FLTextView socialStatsView;
    LikeChangeListener listener;
    Section section;
    /**
     * Seeded from the item in bind and flipped by LikeToggleSpan on each tap; bindCommentary
     * leaves it as it was.
     */
    boolean liked;
    private String separator;
    private String likedText;
    private String likeText;
    private String retweetText;

    public CommentaryHeaderHolder(LikeChangeListener listener, View itemView) {
        super(itemView);
        this.listener = listener;
        avatar = (FLMediaView) itemView.findViewById(R.id.comments_header_user_avatar);
        badge = (AttributionBadgeView) itemView.findViewById(R.id.comments_header_badge);
        descriptionView = (TextView) itemView.findViewById(R.id.comments_header_description);
        captionView = (TextView) itemView.findViewById(R.id.comments_header_caption);
        socialStatsView = (FLTextView) itemView.findViewById(R.id.comments_header_social_stats);

        // The view's context must resolve to a FlipboardActivity, since the cast result feeds
        // image requests, avatar drawables and plural resources.
        activity = (FlipboardActivity) DisplayUtils.findActivity(itemView.getContext());
        // Resource strings are read once here so each rebuild of the stats line reuses them.
        separator = itemView.getResources().getString(R.string.attribution_inline_activity_separator);

        likedText = itemView.getResources().getString(R.string.item_was_liked_state);
        likeText = itemView.getResources().getString(R.string.like_button);
        retweetText = itemView.getResources().getString(R.string.social_button_retweet);
    }

    private void showCaption(FeedItem feedItem) {
        if (feedItem != null && !TextUtils.isEmpty(feedItem.getText())) {
            captionView.setVisibility(View.VISIBLE);
            captionView.setText(FLTextUtil.buildLinkedText(feedItem.getText(), feedItem.getSectionLinks(), null, null, "socialCard"));
        } else {
            captionView.setVisibility(View.GONE);
        }
    }

    private void showDescription(FeedItem feedItem) {
        descriptionView.setText(SectionCoverHelper.getSocialCardText(activity, feedItem));
        // Without LinkMovementMethod the clickable spans in the social card text would not react
        // to taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void bind(Section section, FeedItem item) {
        this.section = section;
        this.item = item;
        this.liked = item.isLiked();
        showAvatar(item);
        showDescription(item);
        showCaption(item);
        // Counts come from the item's own commentary here, whereas bindCommentary uses the counts
        // carried on the result item.
        showSocialStats(item, item.getCommentary().likeCount, item.getCommentary().shareCount,
                item.getCommentary().commentCount);
        if ("twitter".equals(item.getService())) {
            badge.setVisibility(View.VISIBLE);
            badge.setAttribution(AttributionBadgeView.BadgeType.TWEET);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    public void bindCommentary(CommentaryResult.Item commentaryItem) {
        item = commentaryItem.item;

        showAvatar(item);
        showDescription(item);
        showCaption(item);
        showSocialStats(item, commentaryItem.likeCount, commentaryItem.shareCount, commentaryItem.commentCount);
    }

    private void showAvatar(FeedItem item) {
        // The generated avatar at size 40 serves both as the placeholder while loading and as the
        // fallback when no author image URL exists.
        Drawable defaultAvatar = SectionCoverHelper.getAvatarDrawable(activity, item.getAuthorDisplayName(), 40);
        if (item.getAuthorImage() != null && item.getAuthorImage().getSmallestAvailableUrl() != null) {
            ImageManager.ImageRequest request = ImageManager
                    .createRequestBuilder(activity).load(item.getAuthorImage().getSmallestAvailableUrl());
            request.circleCrop();
            request.placeholder(defaultAvatar);
            request.into(avatar);
        } else {
            avatar.setDrawable(defaultAvatar);
        }
    }

    void showSocialStats(FeedItem item, int likeCount, int shareCount, int commentCount) {
        // A null item hides the whole stats row rather than showing an empty line.
        if (item == null) {
            socialStatsView.setVisibility(View.GONE);
            return;
        }

        socialStatsView.setVisibility(View.VISIBLE);

        SpannableStringBuilder text = new SpannableStringBuilder();
        if (item.getDateCreated() > 0) {
            // The stored date is multiplied by 1000 before formatting, so 1500 becomes 1500000;
            // dates of zero or below add no time text.
            text.append(RelativeTime.formatRelativeTimeAbbrev(itemView.getContext(), item.getDateCreated() * 1000, true));
        }
        // Each positive count adds a separator and then a singular or plural phrase, and zero
        // counts add nothing. With a date, 3 likes, 0 shares and 1 comment, the line reads: time,
        // separator, the like phrase for 3 people, separator, the single-comment phrase.
        if (likeCount > 0) {
            text.append(separator);
            text.append(SectionCoverHelper.getPluralText(activity.getResources(), likeCount,
                    R.string.liked_this_inline_n_person_format,
                    R.string.liked_this_inline_n_people_format));
        }
        if (shareCount > 0) {
            text.append(separator);
            text.append(SectionCoverHelper.getPluralText(activity.getResources(), shareCount,
                    R.string.reflip_single_inline_format,
                    R.string.reflips_multiple_inline_format));
        }
        if (commentCount > 0) {
            text.append(separator);
            text.append(SectionCoverHelper.getPluralText(activity.getResources(), commentCount,
                    R.string.comment_single_inline_format,
                    R.string.comments_multiple_inline_format));
        }

        // Only "twitter" items get the tappable share and like labels, each a span covering its
        // whole text.
        if ("twitter".equals(item.getService())) {
            text.append(separator);
            SpannableString retweet = new SpannableString(retweetText);
            retweet.setSpan(new SocialCardSpan(this, item), 0, retweet.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            text.append(retweet);

            text.append(separator);
            // The label reads the item's liked state rather than the holder's liked flag that the
            // like span toggles.
            SpannableString like = new SpannableString(item.isLiked() ? likedText : likeText);
            like.setSpan(new LikeToggleSpan(this), 0, like.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            text.append(like);
        }

        socialStatsView.setText(text);
    }

    public void refresh() {
        // The rebuild is deferred through the manager's post, and the runnable reads whatever item
        // the holder has when it runs.
        FlipboardManager.getInstance().post(new StatsRefresher(this));
    }

    public interface LikeChangeListener {
        void onLikeChanged(FlipboardActivity activity, boolean isLiked);
    }
}
