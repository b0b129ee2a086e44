/*
 * Tablet status bar for a feed item. It shows flipped-by attribution, the original author's avatar
 * and name, a service icon, a caption or audio description, the posted time and visibility and a
 * social summary, and it hosts an FLToolbar of social actions. bind must run first: it resolves
 * the primary item's original (originalItem) and that item's own original (sourceItem), picks a
 * ConfigService, registers as commentary observer on both items, then fills the status views and
 * the toolbar. A commentary change rebuilds the status views, and detaching unregisters from the
 * two items held at that moment. draw can paint only the toolbar, either lastingly through
 * setToolbarOnly or for a single call through drawWithToolbar.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.R;
import app.util.Utils;
import app.util.WebUtils;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.FLTextUtil;
import flipboard.util.FlipUtils;
import flipboard.util.ImageManager;
import flipboard.util.RelativeTime;
import flipboard.util.SocialActions;

/**
 * Social status bar of an item in the tablet reader. A click on it opens the item's detail, and it
 * holds an FLToolbar with the item's actions.
 */
public class SocialBarTablet extends LinearLayout implements View.OnClickListener, FeedItem.CommentaryChangedObserver {

    private FeedItem feedItem;
    private Section section;
    /**
     * The ConfigService of the original primary item, or of flipboard if the item has no social context
     */
    private ConfigService configService;
    private FLToolbar toolbar;
    /**
     * When true, draw paints only the toolbar at its position instead of the whole bar.
     */
    private boolean drawingToolbarOnly;

    /**
     * The original of originalItem, so findOriginal is applied twice starting from the primary
     * item; its author image, host name and source URL feed the status views.
     */
    private FeedItem sourceItem;
    private FeedItem originalItem;

    public SocialBarTablet(Context context) {
        super(context);
    }

    public SocialBarTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialBarTablet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void bind(FeedItem feedItem, final Section section, boolean moveVerticalBarChecked) {
        this.feedItem = feedItem;
        originalItem = feedItem.getPrimaryItem().findOriginal();
        this.section = section;

        // Google Reader items use the original's service config just like social-context items;
        // all others use the "flipboard" config.
        if (feedItem.hasSocialContext() || feedItem.isGoogleReaderItem()) {
            configService = FlipboardManager.getInstance().getConfigService(originalItem.getService());
        } else {
            configService = FlipboardManager.getInstance().getConfigService("flipboard");
        }

        // Registered on both items so that a commentary change on either one calls
        // onCommentaryChanged; the removal in onDetachedFromWindow covers only the items held in
        // these fields at that time.
        originalItem.addObserver(this);
        sourceItem = originalItem.findOriginal();
        sourceItem.addObserver(this);

        // Status views are bound before the toolbar; both read the fields set above.
        bindStatusViews(this);
        bindToolbar(this, moveVerticalBarChecked);
    }


    /**
     * In toolbar-only mode the canvas is shifted by the toolbar's left and top so the toolbar
     * draws where it sits inside this bar, then restored; this needs bind to have set toolbar.
     */
    public void draw(Canvas canvas) {
        if (drawingToolbarOnly) {
            canvas.save();
            canvas.translate(this.toolbar.getLeft(), this.toolbar.getTop());
            this.toolbar.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }


    /**
     * Receives clicks from the original-item container and from the flipped attribution block.
     * Whatever was clicked, it opens the detail of the bound feedItem, so the context must be a
     * FlipboardActivity.
     */
    public void onClick(View v) {
        SocialActions.openDetail(feedItem,
                section,
                (FlipboardActivity) getContext(),
                "detail_button", false);
    }

    /**
     * Ignores which item changed and rebuilds all status views from the bound fields.
     */
    public void onCommentaryChanged(FeedItem updated) {
        bindStatusViews(this);
    }


    protected void onDetachedFromWindow() {
        // The null checks cover a view that is detached before bind ever ran.
        if (originalItem != null) {
            originalItem.removeObserver(this);
        }
        if (sourceItem != null) {
            sourceItem.removeObserver(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Show a 'Back to section' button in the status view.
     */
    public void setupBackButton(Section section, String target, String sectionName) {
        // section must be non-null whenever sectionName is null, because its title is then the
        // label; clicks go to ShareClickListener with the section and target.
        Button backButton = (Button) findViewById(R.id.back_to_flipboard_button);
        backButton.setVisibility(View.VISIBLE);

        if (sectionName == null) {
            sectionName = section.getTitle();
        }
        if (sectionName != null) {
            backButton.setText(sectionName);
        } else {
            backButton.setText(section.getTitle());
        }

        backButton.setOnClickListener(new ShareClickListener(this, section, target));
    }

    /**
     * Called from bind and on every commentary change; every lookup is by id inside statusBar,
     * which is always this bar.
     */
    private void bindStatusViews(View statusBar) {
        FeedItem item;

        bindAttribution(statusBar, this.feedItem, this.section, this);

        // The same item as originalItem at bind time, recomputed from feedItem.
        item = feedItem.getPrimaryItem().findOriginal();
        View originalView = statusBar.findViewById(R.id.status_container_original);
        originalView.setTag(item);
        originalView.setOnClickListener(this);
        final FLMediaView originalAuthorIconView = (FLMediaView) originalView.findViewById(R.id.status_original_author_icon);

        final boolean hasSocialContext = feedItem.hasSocialContext();
        String name = item.getAuthorDisplayName();
        // With social context the avatar comes from sourceItem's author image, or else the default
        // avatar, and the name stays the item's author display name.
        if (hasSocialContext) {
            // Set the avatar of the original source of the social action
            if (this.sourceItem.getAuthorImage() != null && this.sourceItem.getAuthorImage().getImage() != null) {
                ImageManager.createRequestBuilder(getContext())
                        .load(this.sourceItem.getAuthorImage().getImage())
                        .into(originalAuthorIconView);
            } else {
                originalAuthorIconView.setBitmap(R.drawable.avatar_default);
            }
        } else {
            FeedSectionLink authorSectionLink = feedItem.getAuthorSectionLink();
            if (authorSectionLink != null && authorSectionLink.image != null && authorSectionLink.image.getImage() != null) {
                originalAuthorIconView.setVisibility(View.VISIBLE);
                ImageManager.createRequestBuilder(getContext())
                        .load(authorSectionLink.image.getImage())
                        .into(originalAuthorIconView);
            } else {
                originalAuthorIconView.setVisibility(View.GONE);
            }

            // Without social context the name falls back in this order: the author section link
            // title, then sourceItem's host display name, then the host WebUtils.getHost takes
            // from sourceItem's source URL, and otherwise the item's author display name.
            if (authorSectionLink != null) {
                name = authorSectionLink.title;
            } else if (this.sourceItem.getHostDisplayName() != null) {
                name = this.sourceItem.getHostDisplayName();
            } else if (this.sourceItem.getSourceURL() != null) {
                name = WebUtils.getHost(this.sourceItem.getSourceURL());
            }
        }
        // A null name leaves whatever text the view already shows.
        if (name != null) {
            TextDisplay nameTextView = (TextDisplay) statusBar.findViewById(R.id.status_author);
            nameTextView.setText(name);
        }

        // Service icon
        FLMediaView socialServiceIconView = (FLMediaView) statusBar.findViewById(R.id.service_icon);
        // The service icon is shown only with social context and a configService that has an
        // icon16URL.
        if (hasSocialContext) {
            socialServiceIconView.setVisibility(View.VISIBLE);
            if (this.configService != null && this.configService.icon16URL != null) {
                ImageManager.createRequestBuilder(getContext())
                        .load(this.configService.icon16URL)
                        .into(socialServiceIconView);
            } else {
                socialServiceIconView.setVisibility(View.GONE);
            }
        } else {
            socialServiceIconView.setVisibility(View.GONE);
        }

        // Commentary
        TextView authorTextView = (TextView) statusBar.findViewById(R.id.author_text);
        FeedItem inlineAudioItem = null;
        // The first inline item counts as inline audio only if it has an audio URL, and it is then
        // used only if it also reports isAudio.
        if (feedItem.getInlineItems() != null && feedItem.getInlineItems().size() > 0 && ((FeedItem) feedItem.getInlineItems().get(0)).getAudioURL() != null) {
            inlineAudioItem = (FeedItem) feedItem.getInlineItems().get(0);
        }
        String commentary;
        // Priority: the item's own description when it is audio, then the inline audio item's
        // description, and otherwise the original's plain text.
        if (feedItem.isAudio()) {
            commentary = this.feedItem.getDescription();
        } else if (inlineAudioItem != null && inlineAudioItem.isAudio()) {
            commentary = inlineAudioItem.getDescription();
        } else {
            commentary = item.getPlainText();
        }
        if (commentary != null && commentary.length() > 0) {
            // Utils.ellipsize cuts the caption with a limit of 1000 before any section links are
            // turned into links.
            commentary = Utils.ellipsize(commentary, 1000);
            if (this.feedItem.getSectionLinks() != null && this.feedItem.getSectionLinks().size() > 0) {
                authorTextView.setText(FLTextUtil.formatWithLinks(commentary, this.feedItem.getSectionLinks(),
                        section, this.feedItem.getFlintAd(), "sectionLink"));
            } else {
                authorTextView.setText(commentary);
            }
        } else {
            authorTextView.setVisibility(View.GONE);
        }

        // Posted time
        StringBuilder timeStringBuilder = new StringBuilder();
        // getDateCreated is in seconds and is multiplied by 1000L in long arithmetic to give
        // milliseconds; for example, 90 becomes 90000.
        timeStringBuilder.append(RelativeTime.formatRelativeTime(
                getContext(), item.getDateCreated() * 1000L));

        // Visibility, when present, is appended after the list separator string.
        if (this.feedItem.getVisibilityDisplayName() != null) {
            timeStringBuilder.append(getResources().getString(R.string.list_tags_separator));
            timeStringBuilder.append(this.feedItem.getVisibilityDisplayName());
        }
        TextDisplay posterInfoTextView = (TextDisplay) statusBar.findViewById(R.id.status_age);
        posterInfoTextView.setText(timeStringBuilder.toString());

        // Set the provenance
        TextDisplay titleText = (TextDisplay) statusBar.findViewById(R.id.provenance);
        FLChameleonImageView iconImage = (FLChameleonImageView) statusBar.findViewById(R.id.provenance_image);
        String summary = SocialTextFormatter.getSocialSummary(getContext(), this.originalItem);
        // A null or empty summary hides both provenance views and clears the text. Otherwise the
        // like icon is set only when configService exists, tinted by bindChameleonChecked with
        // both flags false.
        if (TextUtils.isEmpty(summary)) {
            titleText.setVisibility(View.GONE);
            iconImage.setVisibility(View.GONE);
            titleText.setText(null);
        } else {
            titleText.setText(summary);
            titleText.setVisibility(View.VISIBLE);
            if (configService != null) {
                iconImage.setImageResource(FlipUtils.getLikeIcon(configService));
                FlipUtils.bindChameleonChecked(iconImage, false, false);
                iconImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the flipped attribution only when the primary item is not its own original (a
     * reference comparison) and its service is "flipboard"; otherwise the attribution view is left
     * untouched.
     */
    private static void bindAttribution(View statusBar, FeedItem item, Section section, View.OnClickListener clickListener) {
        FeedItem primaryItem = item.getPrimaryItem();
        if (primaryItem != primaryItem.findOriginal() && primaryItem.getService().equals("flipboard")) {
            View statusView = statusBar.findViewById(R.id.attribution_flipped);
            statusView.setVisibility(View.VISIBLE);
            bindFlippedAuthor(statusView, primaryItem, clickListener);
        }
    }

    /**
     * Fills the flipped-by block from the primary item: the avatar or the default one, the author
     * name, a service icon only when a config with icon16URL exists, and the magazine link's title
     * as subtitle when present. The tag and listener route clicks on the block to the given
     * listener.
     */
    private static void bindFlippedAuthor(View flippedView, FeedItem item, View.OnClickListener clickListener) {
        FLMediaView authorIconView = (FLMediaView) flippedView.findViewById(R.id.status_author_icon);
        TextView authorNameView = (FLTextView) flippedView.findViewById(R.id.flipped_author_name);
        FLMediaView serviceIconView = (FLMediaView) flippedView.findViewById(R.id.flipped_service_icon);
        TextView subtitleView = (FLTextView) flippedView.findViewById(R.id.flipped_subtitle);

        if (item.getAuthorImage() != null && item.getAuthorImage().getImage() != null) {
            ImageManager.createRequestBuilder(authorIconView.getContext())
                    .load(item.getAuthorImage().getImage())
                    .into(authorIconView);
        } else {
            authorIconView.setBitmap(R.drawable.avatar_default);
        }
        authorNameView.setText(item.getAuthorDisplayName());

        ConfigService configService = FlipboardManager.getInstance().getConfigService(item.getService());
        if (configService != null && configService.icon16URL != null) {
            ImageManager.createRequestBuilder(serviceIconView.getContext())
                    .load(configService.icon16URL)
                    .into(serviceIconView);
        }

        FeedSectionLink link = item.getMagazineSectionLink();
        if (link != null) {
            String label = link.title;
            if (label != null) {
                subtitleView.setText(label);
            }
        }
        flippedView.setTag(item);
        flippedView.setOnClickListener(clickListener);
    }

    /**
     * Keeps the toolbar in a field for draw; its actions get originalItem, feedItem, the string
     * "detail" and the vertical-bar flag.
     */
    private void bindToolbar(View statusBar, boolean moveVerticalBarChecked) {
        this.toolbar = (FLToolbar) statusBar.findViewById(R.id.toolbar);

        this.toolbar.setHeaderConfig(false, false, null);
        this.toolbar.setSocialActions(this.section, this.originalItem, true, true,
                this.feedItem, "detail", moveVerticalBarChecked);
    }

    /**
     * Redraws only when the mode actually changes.
     */
    public void setToolbarOnly(boolean toolbarOnly) {
        if (this.drawingToolbarOnly != toolbarOnly) {
            this.drawingToolbarOnly = toolbarOnly;
            invalidate();
        }
    }

    /**
     * Draws with the given toolbar-only mode, then restores the previous mode.
     */
    public void drawWithToolbar(Canvas canvas, boolean toolbarOnly) {
        // No invalidate is issued, so the switched mode affects only this one draw call.
        boolean oldToolbarMode = this.drawingToolbarOnly;
        this.drawingToolbarOnly = toolbarOnly;
        draw(canvas);
        this.drawingToolbarOnly = oldToolbarMode;
    }
}
