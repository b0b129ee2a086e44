/*
 * Stacks a toolbar at the top, and a section-specific header above a thin bottom line at the
 * bottom, inside one custom view group. Each add...Header method builds or inflates a header, adds
 * it as a child and records it as contentView. Most of these methods also show the bottom line,
 * and the community and profile variants set overlapsBottom. onMeasure and onLayout then size and
 * place only the toolbar, contentView and bottomLine. bottomLine is looked up in onFinishInflate,
 * so it stays null until XML inflation finishes, and the header methods that touch it depend on
 * that order.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.MarginViewGroup;
import flipboard.gui.MetricBar;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.board.ProfileHeaderView;
import flipboard.gui.community.CommunityGroupHeaderView;
import flipboard.gui.section.header.TopicHeaderView;
import flipboard.model.FeedItem;
import flipboard.model.FeedItemRenderHints;
import flipboard.model.FeedSectionLink;
import flipboard.model.Image;
import flipboard.model.Metric;
import flipboard.model.Note;
import flipboard.service.Section;
import flipboard.util.ImageManager;

public class SectionHeaderView extends MarginViewGroup {
    private FLToolbar toolbar;
    private View bottomLine;
    private View contentView; // The view that lives beneath the toolbar.
    private boolean overlapsBottom; // Does the content view overlap with the toolbar?

    public SectionHeaderView(Context context) {
        super(context);
    }

    public SectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Children added without layout params get a full width and a wrap-content height, with
     * margin-capable params that the MarginViewGroup helpers can read.
     */
    @Override
    protected MarginLayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
    }

    /**
     * The community header is built in code. It sets overlapsBottom, so onMeasure takes the larger
     * of the toolbar height and the content-plus-line height instead of adding all three.
     */
    public void addCommunityHeader(Section section) {
        CommunityGroupHeaderView header = new CommunityGroupHeaderView(getContext());
        header.bindSection(section);
        addView(header);
        bottomLine.setVisibility(View.VISIBLE);
        contentView = header;
        overlapsBottom = true;
    }

    public void addProfileHeader(final Section section) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this view as the parent with attachToRoot false makes the XML root get layout
        // params suited to this group. The header is not attached until addView further down.
        View header = inflater.inflate(R.layout.section_header_profile, this, false);
        final ProfileHeaderView profileHeader = header.findViewById(R.id.section_header_profile_header);
        MetricBar metricBar = header.findViewById(R.id.section_header_profile_metric_bar);
        metricBar.setOnMetricClickListener(new ProfileMetricClickListener(this, section));
        // Seeds the bar with a single empty placeholder metric before the sidebar-group
        // subscription below is made.
        metricBar.addMetric(new Metric("placeholder", "", 0, ""));
        section.observeSidebarGroups().subscribe(new ProfileMetricsObserver(this, metricBar, profileHeader));
        // The follower listener is a Kotlin function type, so the lambda must return
        // Unit.INSTANCE. It forwards to FollowersClickListener, passing the inflated header as the
        // clicked view.
        profileHeader.setOnFollowersClickListener(() -> { new FollowersClickListener(this, section).onClick(header); return kotlin.Unit.INSTANCE; });
        profileHeader.bindSection(section);
        addView(header);
        overlapsBottom = true;
        bottomLine.setVisibility(View.VISIBLE);
        contentView = header;
    }

    public void addTopicHeader(final Section section) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With a null parent, the root's XML layout params are dropped, so addView falls back to
        // generateDefaultLayoutParams. overlapsBottom is left unchanged here.
        TopicHeaderView header = (TopicHeaderView) inflater.inflate(R.layout.section_header_topic, null);
        header.setItem(section);
        addView(header);
        bottomLine.setVisibility(View.VISIBLE);
        contentView = header;
    }

    public FLToolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bottomLine must come from the inflated XML. addCommunityHeader, addProfileHeader and
        // addTopicHeader dereference it.
        bottomLine = findViewById(R.id.bottom_line);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int maxWidth = (r - l) - getPaddingRight();
        // The toolbar is pinned below the top padding. The bottom line and the content are placed
        // upward from the bottom padding edge.
        MarginViewGroup.layoutTop(this.toolbar, getPaddingTop(), paddingLeft, maxWidth, 1);
        int top = (b - t) - getPaddingBottom();
        // Subtracting the value that layoutBottom returns makes the content view's bottom edge sit
        // that far above the view's bottom. For example, with a bottom edge at 300 and a return of
        // 2, the content is laid out ending at 298.
        top -= MarginViewGroup.layoutBottom(this.bottomLine, top, paddingLeft, maxWidth, 1);
        MarginViewGroup.layoutBottom(this.contentView, top, paddingLeft, maxWidth, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureMarginChild(this.toolbar, widthMeasureSpec, heightMeasureSpec);
        measureMarginChild(this.contentView, widthMeasureSpec, heightMeasureSpec);
        measureMarginChild(this.bottomLine, widthMeasureSpec, heightMeasureSpec);
        // With a toolbar of 56, content of 200 and a line of 2 (margins included), an overlapping
        // header measures max(56, 202) = 202. A stacked one measures 56 + 200 + 2 = 258.
        int h = this.overlapsBottom ? Math.max(MarginViewGroup.getHeightWithMargins(this.toolbar), MarginViewGroup.getHeightWithMargins(this.contentView) + MarginViewGroup.getHeightWithMargins(this.bottomLine)) : (MarginViewGroup.getHeightWithMargins(this.toolbar) + MarginViewGroup.getHeightWithMargins(this.contentView)) + MarginViewGroup.getHeightWithMargins(this.bottomLine);
        // The width is taken from the spec size whatever the spec mode is.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, h);
    }

    public void setToolbar(FLToolbar toolbar) {
        // Removing the previous toolbar keeps at most one toolbar child, which is the one that
        // measure and layout use.
        if (this.toolbar != null) {
            removeView(this.toolbar);
        }
        this.toolbar = toolbar;
        addView(toolbar);
    }

    public void addFranchiseHeader(final Section section, final FranchiseGroupItemArgs itemArgs) {
        final Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View headerComponents = inflater.inflate(R.layout.actionbar_franchise_components, this, false);
        TextView promoted = (FLTextView) headerComponents.findViewById(R.id.actionbar_franchise_promoted_text);
        TextView title = (FLTextView) headerComponents.findViewById(R.id.actionbar_franchise_title);
        TextView more = (FLTextView) headerComponents.findViewById(R.id.actionbar_franchise_more_text);
        ImageView optOut = (FLChameleonImageView) headerComponents.findViewById(R.id.actionbar_franchise_opt_out);
        FLChameleonImageView headerImageView = (FLChameleonImageView) headerComponents.findViewById(R.id.actionbar_franchise_header_image);
        Note reason;
        String itemTitle = itemArgs.title;
        String actionText = itemArgs.remoteId;
        reason = itemArgs.item.getReason();
        final FeedItem feedItem = itemArgs.item;
        title.setVisibility(View.VISIBLE);
        // The title is shown upper-cased using the default locale.
        title.setText(itemTitle.toUpperCase());
        final FeedSectionLink optOutLink = feedItem.getOptOutSectionLink();
        // The opt-out button is shown and wired only when the item carries an opt-out section
        // link.
        if (optOutLink != null) {
            optOut.setVisibility(View.VISIBLE);
            optOut.setOnClickListener(new OptOutClickListener(this, section, feedItem, optOutLink, itemTitle));
        }
        FeedItemRenderHints bestHints = feedItem.getGroupRenderHints();
        if (bestHints != null) {
            Image image = bestHints.headerImage;
            // A header image replaces the text affordances: 'more' and opt-out are hidden even if
            // the opt-out was made visible just above.
            if (image != null) {
                headerImageView.setVisibility(View.VISIBLE);
                ImageManager.createRequestBuilder(context)
                    .load(image).into((ImageView) headerImageView);
                more.setVisibility(View.GONE);
                optOut.setVisibility(View.GONE);
            }
        }
        String promotedText;
        promotedText = null;
        // An ad that has a reason shows the reason's text; otherwise the render-hint subtitle is
        // used. If neither applies, the promoted label keeps its layout state.
        if (feedItem.getFlintAd() != null && reason != null) {
            promotedText = reason.getText();
        } else if (bestHints != null) {
            promotedText = bestHints.subtitle;
        }
        if (promotedText != null) {
            promoted.setText(promotedText);
            promoted.setVisibility(View.VISIBLE);
            // When promoted text is present, the 'more' label's gravity within its LinearLayout is
            // changed to sit alongside it.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) more.getLayoutParams();
            lp.gravity = 80;
        }
        // actionText is the item's remoteId. Without it, 'more' is hidden; with it, the whole
        // component gets a selector background and 'more' becomes clickable.
        if (actionText == null) {
            more.setVisibility(View.GONE);
        } else {
            headerComponents.setBackgroundResource(R.drawable.rich_item_white_selector);
            more.setOnClickListener(new FranchiseClickListener(this, actionText, itemTitle, feedItem, section, context));
        }
        // Unlike the other header methods, this one touches neither bottomLine nor overlapsBottom.
        addView(headerComponents);
        contentView = headerComponents;
    }
}
