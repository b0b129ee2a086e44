/*
 * Renders a social status attribution block with a reason line, an author avatar or a row of
 * referrer avatars, an author title with a service icon, a magazine subtitle, the status text, a
 * reshare-author footer and like, comment and share buttons. bind decides which children are
 * visible and creates the action buttons. onMeasure and onLayout then size and place only the
 * visible children by hand, so both methods must follow the same visibility tests. Many fields,
 * such as avatarView, titleView, actionButtons, margin and spacing, are inherited from
 * AttributionBaseView. The children are looked up in onFinishInflate, which must run before bind.
 */
package flipboard.gui.section;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.resources.ColorResources;
import app.resources.DimensionResources;
import app.resources.DrawableIds;
import app.resources.LayoutResources;
import app.resources.ViewIds;
import android.support.v4.content.ContextCompat;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.FLTextUtil;
import flipboard.util.ImageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Attribution view that shows the author avatar, title and service icon,
 * a subtitle, the status text and like, comment and share buttons.
 */
@Deprecated
public class AttributionServiceInfo extends AttributionBaseView {

    private FLTextView subtitleView;
    private FLTextView bodyView;
    private FLTextView reasonView;
    /**
     * Built in bind only when the item has two or more qualifying referrers, and it then replaces
     * the single avatar. It stays null otherwise, which onMeasure and onLayout check for.
     */
    private AuthorAvatarRow referredByView;
    /**
     * Set in bind when the primary item reshares a different original. While it is non-null, the
     * status text stays hidden.
     */
    private FeedItem originalItem;
    /**
     * Set by refreshTextColor when the primary item is a Flipboard item. bind reads it afterwards
     * to drop the avatar in single-author sections.
     */
    private boolean flipboardItem;
    boolean isRetweet;
    private ImageView retweetIconView;

    private FLStaticTextView retweetAuthorView;
    /**
     * Holds the icon and author name of the reshared original, which onLayout lays out together as
     * one footer row.
     */
    private List<View> retweetViews;

    public AttributionServiceInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview the context need not be a FlipboardActivity, so the cast is
        // skipped and activity is left null.
        activity = isInEditMode() ? null : (FlipboardActivity) context;
        // bind adds each button here as it creates it, and onMeasure and onLayout walk this list
        // to size and place the buttons.
        actionButtons = new ArrayList<>();
        setOnClickListener(new ServiceInfoClickListener(this));
    }

    @Override
    public void bind(Section section, FeedItem feedItem) {
        this.feedItem = feedItem;
        this.section = section;
        setTag(feedItem);
        primaryItem = feedItem.getPrimaryItem();
        // The reason line does not depend on the service branch below, so it is set up even for
        // items that get no avatar or buttons.
        CharSequence reasonText = SectionCoverHelper.getReasonText(feedItem, section, "sectionLink", inverted);
        if (TextUtils.isEmpty(reasonText)) {
            reasonView.setVisibility(GONE);
        } else {
            reasonView.setVisibility(VISIBLE);
            reasonView.setText(reasonText);
        }

        // Only service items and reshares get the avatar, title and buttons. Every other item
        // falls to the final branch, which only hides the avatar.
        if (feedItem.hasServiceItem() || isRetweet) {
            FeedItem original = primaryItem.findOriginal();
            ConfigService service = FlipboardManager.getInstance().getConfigService(primaryItem.socialServiceName());
            // Two or more referrers with usable avatars collapse into one avatar row in place of
            // the single avatar.
            if (hasMultipleReferrers(feedItem)) {
                referredByView = new AuthorAvatarRow(getContext());
                referredByView.setItems(feedItem.getReferredByItems());
                addView(referredByView);
                avatarView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
                FeedSectionLink link = feedItem.getAuthorSectionLink();

                // When the feed item is its own primary item and carries an author section link,
                // the title and avatar come from that link and the service icon is hidden.
                if (feedItem == primaryItem && link != null) {
                    titleView.setText(link.title);
                    if (link.image != null) {
                        avatarView.setVisibility(VISIBLE);
                        ImageManager.ImageRequestBuilder imageRequest = ImageManager.createRequestBuilder(activity);
                        imageRequest.circleCrop();
                        imageRequest.load(link.image).into(avatarView);
                    } else {
                        avatarView.setVisibility(GONE);
                    }
                    serviceIconView.setVisibility(GONE);
                } else {
                    boolean isFlipboard = primaryItem.getService() != null && primaryItem.getService().equals("flipboard");
                    // The primary item points to a different original here, so the original's
                    // author goes in the footer. An empty author name hides both footer views,
                    // which also stops onMeasure and onLayout from reserving space for that row.
                    if (!isRetweet && original != primaryItem && !isFlipboard) {
                        originalItem = original;
                        String retweetAuthorName = originalItem.getAuthorDisplayName();
                        if (!TextUtils.isEmpty(retweetAuthorName)) {
                            retweetAuthorView.setVisibility(VISIBLE);
                            retweetIconView.setVisibility(VISIBLE);
                            retweetAuthorView.setText(retweetAuthorName);
                        } else {
                            retweetAuthorView.setVisibility(GONE);
                            retweetIconView.setVisibility(GONE);
                        }
                        retweetViews = Arrays.asList(retweetIconView, retweetAuthorView);
                        service = FlipboardManager.getInstance().getConfigService(primaryItem.socialServiceName());
                    }

                    // Uses the default avatar drawable when there is no author image or it has no
                    // image. The same drawable serves as the placeholder while loading.
                    if (primaryItem.getAuthorImage() != null && primaryItem.getAuthorImage().getImage() != null) {
                        ImageManager.ImageRequestBuilder imageRequest = ImageManager.createRequestBuilder(activity);
                        imageRequest.circleCrop();
                        ImageManager.ImageRequest imageRequest1 = imageRequest.load(primaryItem.getAuthorImage().getImage());
                        imageRequest1.placeholder(DrawableIds.avatar_default);
                        imageRequest1.into(avatarView);
                    } else {
                        avatarView.setImageResource(DrawableIds.avatar_default);
                    }

                    titleView.setText(primaryItem.getAuthorDisplayName());
                    // The service icon needs a known service with an icon URL. It is suppressed
                    // for "googlereader" and "flipboard" items.
                    if (primaryItem.getService() != null && !primaryItem.getService().equals("googlereader") && !isFlipboard && service != null && service.icon32URL != null) {
                        ImageManager.createRequestBuilder(getContext()).load(service.icon32URL).intoMediaView(serviceIconView);
                        serviceIconView.setVisibility(VISIBLE);
                    } else {
                        serviceIconView.setVisibility(GONE);
                    }
                }

                // The avatar click goes to the primary item's author link, which can differ from
                // the feed item's link read above. Without a remoteid the avatar gets no listener.
                link = primaryItem.getAuthorSectionLink();
                if (link != null && link.remoteid != null) {
                    avatarView.setOnClickListener(new AuthorClickListener(this, link));
                }
                // Each button is created only when the item allows its action. The like button is
                // tagged with the primary item and the comment button with the wrapping feed item.
                // Reshares never get a comment button, and the share button depends on the
                // resolved service.
                if (primaryItem.getCanLike()) {
                    likeButton = (AttributionButtonWithText) View.inflate(activity, LayoutResources.attribution_button_with_text, null);
                    likeButton.setId(ViewIds.attribution_like_button);
                    addView(likeButton);
                    actionButtons.add(likeButton);

                    likeButton.setTag(primaryItem);
                    likeButton.setOnClickListener(new LikeClickListener(this, section));
                }
                if (primaryItem.getCanReply() && !isRetweet) {
                    commentButton = (AttributionButtonWithText) View.inflate(activity, LayoutResources.attribution_button_with_text, null);
                    commentButton.setId(ViewIds.attribution_comment_button);
                    addView(commentButton);
                    actionButtons.add(commentButton);
                    commentButton.setTag(feedItem);
                    commentButton.setOnClickListener(new CommentClickListener(this, section));
                }
                if (primaryItem.canShare(service)) {
                    shareButton = (AttributionButtonWithText) View.inflate(activity, LayoutResources.attribution_button_with_text, null);
                    shareButton.setId(ViewIds.attribution_share_button);
                    addView(shareButton);
                    actionButtons.add(shareButton);
                    shareButton.setOnClickListener(new AttributionInfoClickListener(this, section, feedItem));
                }

                // Commentary is bound only when the item can be liked or replied to.
                if (primaryItem.getCanReply() || primaryItem.getCanLike()) {
                    bindCommentary(primaryItem.getCommentary());
                }

                String string = primaryItem.getPlainText();
                // The status text shows only when the caption is not hidden, there is no reshared
                // original and the text is non-empty. Reshares show it uncapped at 100000 lines,
                // with section links turned into clickable spans.
                if (!feedItem.getHideCaptionInAttribution() && originalItem == null && string != null && string.length() > 0) {
                    if (isRetweet) {
                        bodyView.setMaxLines(100000);
                        bodyView.setText(FLTextUtil.formatWithSectionLinks(string, primaryItem.getSectionLinks(), section, feedItem.getFlintAd(), "sectionLink", inverted, null));
                    } else {
                        bodyView.setText(string);
                    }
                    bodyView.setVisibility(VISIBLE);
                } else {
                    bodyView.setVisibility(GONE);
                }

                // The subtitle shows the magazine attribution with links in link blue. Empty text
                // hides the subtitle, so measuring skips it.
                final CharSequence magazineAttribution = SectionCoverHelper.getMagazineAttribution(primaryItem, section, "sectionLink", ContextCompat.getColor(getContext(), ColorResources.link_blue), inverted, isRetweet);
                if (TextUtils.isEmpty(magazineAttribution)) {
                    subtitleView.setVisibility(GONE);
                } else {
                    subtitleView.setVisibility(VISIBLE);
                    subtitleView.setText(magazineAttribution);
                }

                hasCaption = false;
                // Must run before the single-author check below, because it sets flipboardItem and
                // hides the buttons of Flipboard items.
                refreshTextColor();

                // In a single-author section a Flipboard item drops its avatar, and also its title
                // when no status text follows. Otherwise the title is hidden when the subtitle
                // already begins with it. For example, the title "Weekly News" with the subtitle
                // "Weekly News · Science" shows only the subtitle. An empty title matches any
                // subtitle, so it is hidden too.
                if (section.isSingleAuthor() && !isRetweet && flipboardItem) {
                    avatarView.setVisibility(GONE);
                    if (bodyView.getVisibility() == GONE) {
                        titleView.setVisibility(GONE);
                    }
                } else if (subtitleView.getText().toString().startsWith(titleView.getText().toString())) {
                    titleView.setVisibility(GONE);
                }

                // The item's own hide-avatar flag overrides every earlier avatar choice.
                if (feedItem.getHideAvatar()) {
                    avatarView.setVisibility(GONE);
                }
            }
        } else {
            // Items without a service item that are not reshares keep only the reason line, with
            // the avatar hidden.
            avatarView.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are resolved here, after inflation. bind, onMeasure and onLayout dereference
        // them and fail while they are still null.
        avatarView = (ImageView) findViewById(ViewIds.attribution_avatar);
        titleView = (FLTextView) findViewById(ViewIds.attribution_title);
        serviceIconView = (FLMediaView) findViewById(ViewIds.attribution_service_icon);
        subtitleView = (FLTextView) findViewById(ViewIds.attribution_subtitle);
        bodyView = (FLTextView) findViewById(ViewIds.attribution_status_body);
        retweetIconView = (ImageView) findViewById(ViewIds.retweet_icon);
        retweetAuthorView = (FLStaticTextView) findViewById(ViewIds.attribution_retweet_author);
        reasonView = (FLTextView) findViewById(ViewIds.attribution_reason);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children top to bottom in the order onMeasure sizes them: reason, avatar or
        // avatar row, title and icon, subtitle, status text, reshare footer and buttons. Each
        // block advances top by its height.
        int left = margin;
        int top;

        int avatarRight = left + avatarView.getMeasuredHeight();

        top = margin;
        if (reasonView.getVisibility() != GONE) {
            reasonView.layout(left, top, left + reasonView.getMeasuredWidth(), top + reasonView.getMeasuredHeight());
            top += reasonView.getMeasuredHeight() + margin;
        }

        if (avatarView.getVisibility() != GONE) {
            avatarView.layout(margin, top, avatarRight, top + avatarView.getMeasuredWidth());
        }

        if (referredByView != null && referredByView.getVisibility() != GONE) {
            referredByView.layout(left, top, left + referredByView.getMeasuredWidth(), top + referredByView.getMeasuredHeight());
        }

        // onlyLinks stays true when no action button is visible, including when bind created none.
        boolean onlyLinks = true;
        for (View button : actionButtons) {
            if (button.getVisibility() != View.GONE) {
                onlyLinks = false;
                break;
            }
        }

        // Center the text vertically on the avatar when there is nothing else to show
        if (onlyLinks && avatarView.getVisibility() != View.GONE && (titleView.getVisibility() == View.GONE || subtitleView.getVisibility() == View.GONE) && bodyView.getVisibility() == View.GONE && retweetIconView.getVisibility() == GONE) {
            // Shifts the text down by half the avatar height minus half the title and subtitle
            // heights. With a 40px avatar, a 20px title and a subtitle measuring 0, top moves
            // 10px.
            top += avatarView.getMeasuredHeight() / 2 - titleView.getMeasuredHeight() / 2 - subtitleView.getMeasuredHeight() / 2;
        }

        // The text column starts one margin right of the avatar, or at the margin when the avatar
        // is hidden.
        left = avatarView.getVisibility() != GONE ? avatarRight + margin : margin;
        int right = left + titleView.getMeasuredWidth();
        int bottom = top + titleView.getMeasuredHeight();
        titleView.layout(left, top, right, bottom);

        int iconLeft = right + spacing;
        int iconRight = serviceIconView.getVisibility() != GONE ? iconLeft + serviceIconView.getMeasuredWidth() : right;
        // Centers the service icon on the title line. A 20px title and a 16px icon give an offset
        // of 2px.
        int offset = (titleView.getMeasuredHeight() - serviceIconView.getMeasuredHeight()) / 2;
        serviceIconView.layout(iconLeft, top + offset, iconRight, top + offset + serviceIconView.getMeasuredHeight());

        if (subtitleView.getVisibility() != View.GONE) {
            bottom += subtitleView.getMeasuredHeight();
            subtitleView.layout(left, top + titleView.getMeasuredHeight(), left + subtitleView.getMeasuredWidth(), bottom);
        }

        top = bottom;

        if (bodyView.getVisibility() != View.GONE) {
            int bodyLeft;
            // With both title and subtitle visible, the status text runs from the margin and
            // starts at the avatar bottom plus spacing or the text bottom, whichever is lower.
            // Otherwise it stays in the text column beside the avatar. onMeasure uses the same
            // test to choose the width.
            if (titleView.getVisibility() != View.GONE && subtitleView.getVisibility() != View.GONE) {
                bodyLeft = margin;
                top = Math.max(avatarView.getBottom() + spacing, top);
            } else {
                bodyLeft = left;
            }

            bottom = top + bodyView.getMeasuredHeight();
            bodyView.layout(bodyLeft, top, bodyLeft + bodyView.getMeasuredWidth(), bottom);

            top = bottom;
        }


        if (retweetIconView.getVisibility() != GONE && retweetAuthorView.getVisibility() != GONE) {
            // layoutFooter starts the row at this point, and its return value moves top past the
            // reshare row.
            top += layoutFooter(left, top, retweetViews);
        }
        top += spacing;
        layoutFooter(left, top, actionButtons);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given width is used as is, and only the height is computed, as the sum of the
        // visible blocks.
        final int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (avatarView.getVisibility() != GONE) {
            measureView(avatarView);
        }

        if (serviceIconView.getVisibility() != GONE) {
            measureView(serviceIconView);
        }

        // This is the width left for the title block after the avatar, the service icon, four
        // margins and two spacings. For example, 400px with a 40px avatar, a 16px icon, 8px
        // margins and 4px spacing leaves 400 - (40 + 16 + 32 + 8) = 304px.
        int width = originalWidth - (avatarView.getMeasuredWidth() + serviceIconView.getMeasuredWidth() + 4 * margin + 2 * spacing);
        int height = 0;

        if (referredByView != null && referredByView.getVisibility() != GONE) {
            referredByView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += referredByView.getMeasuredHeight();
        }

        if (titleView.getVisibility() != GONE) {
            titleView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED));
            height += titleView.getMeasuredHeight();
        }

        if (subtitleView.getVisibility() != GONE) {
            subtitleView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED));
            height += subtitleView.getMeasuredHeight();
        }

        if (bodyView.getVisibility() != GONE) {
            // Below the avatar, the status text spans the width minus two margins and adds a
            // spacing gap. Beside the avatar, when the title or subtitle is missing, it also loses
            // the avatar width and two more margins. With the numbers above that is 400 - 16 - (40
            // + 16) = 328px.
            width = originalWidth - 2 * margin;
            if (titleView.getVisibility() == GONE || subtitleView.getVisibility() == GONE) {
                width -= (avatarView.getMeasuredWidth() + 2 * margin);
            } else {
                height += spacing;
            }
            bodyView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED));

            height += bodyView.getMeasuredHeight();
        }

        if (retweetIconView.getVisibility() != GONE && retweetAuthorView.getVisibility() != GONE) {
            width = originalWidth - (avatarView.getMeasuredWidth() + serviceIconView.getMeasuredWidth() + 4 * margin + 2 * spacing);

            retweetIconView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED));
            retweetAuthorView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED));

            height += Math.max(retweetAuthorView.getMeasuredHeight(), retweetIconView.getMeasuredHeight());
        }

        if (avatarView.getVisibility() != GONE) {
            // The text stack sits beside the avatar, so the content is at least as tall as the
            // avatar.
            height = Math.max(avatarView.getMeasuredHeight(), height);
        }

        if (reasonView.getVisibility() != GONE) {
            // The reason line measures against the full width and is followed by one margin, as in
            // onLayout.
            reasonView.measure(MeasureSpec.makeMeasureSpec(originalWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.UNSPECIFIED));
            height += reasonView.getMeasuredHeight() + margin;
        }

        int h = getResources().getDimensionPixelSize(DimensionResources.mini_button_height);
        int actionHeight = 0;
        for (View button : actionButtons) {
            if (button.getVisibility() != GONE) {
                // Buttons are measured with free width and an exact mini button height.
                // actionHeight ends as the measured height of the last visible button, or 0 when
                // none is visible.
                button.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                actionHeight = button.getMeasuredHeight();
            }
        }
        // Two margins frame the content when the title, subtitle or avatar shows, and a single
        // margin is used otherwise.
        int totalHeight = height + actionHeight + (titleView.getVisibility() == VISIBLE || subtitleView.getVisibility() == VISIBLE || avatarView.getVisibility() != GONE ? margin * 2 : margin);
        setMeasuredDimension(originalWidth, totalHeight);
    }

    @Override
    public void setInverted(boolean inverted) {
        // Colors and link tints refresh only when the flag changes, but the background selector is
        // reapplied on every call.
        if (inverted != this.inverted) {
            this.inverted = inverted;

            refreshTextColor();

            bodyView.setSpanTint(inverted);
            subtitleView.setSpanTint(inverted);
            reasonView.setSpanTint(inverted);

            if (referredByView != null) {
                referredByView.setInverted(inverted);
            }
        }
        setBackgroundResource(inverted ? DrawableIds.rich_item_white_selector : DrawableIds.rich_item_grey_selector);
    }

    private static boolean hasMultipleReferrers(FeedItem item) {
        // Counts referrers that are statuses with an author link and an author image with a valid
        // URL. It returns true as soon as the count reaches two. Of three referrers where only the
        // second and third qualify, it returns true at the third.
        if (item.hasReferredByItems()) {
            int count = 0;
            for (int i = 0, size = item.getReferredByItems().size(); i < size; i++) {
                FeedItem refItem = item.getReferredByItems().get(i);
                if (refItem.isStatus() && refItem.getAuthorSectionLink() != null && refItem.getAuthorImage() != null && refItem.getAuthorImage().hasValidUrl()) {
                    count++;
                }
                if (count > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void refreshTextColor() {
        super.refreshTextColor();
        // setInverted can run before bind, while primaryItem is still null, and then only the
        // inherited coloring applies.
        if (primaryItem == null) {
            return;
        }

        // Hides every button bind created for a Flipboard item. The flag it sets feeds the
        // single-author check in bind.
        if (primaryItem.isFlipboardItem()) {
            for (View view : actionButtons) {
                view.setVisibility(View.GONE);
            }
            flipboardItem = true;
        }
        bodyView.setTextColor(ContextCompat.getColor(getContext(), inverted ? ColorResources.text_white : ColorResources.text_black));
    }
}
