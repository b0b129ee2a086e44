/*
 * Renders an album feed item as a grid of photos with a title, host line, button row, attribution
 * and action bar, or, when its first photo carries gallery customizations, as a framed storyboard
 * with an optional footer. setItem binds the data and decides gallery mode, so onFinishInflate
 * must run first to find the child views and setItem must run before the first onMeasure, which
 * reads the item. The first onMeasure builds the Group, creates one media view per grouped item
 * and sizes each to its template area. onLayout then places the header or footer views and calls
 * layoutAlbumPhotos, which positions the photos with the same area fractions.
 */
package flipboard.gui.section.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import core.R;
import app.util.Formatter2;
import app.util.Utils;
import app.util.WebUtils;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.TopicTagView;
import flipboard.gui.section.AttributionView;
import flipboard.gui.section.SectionPageTemplates;
import flipboard.gui.section.Group;
import flipboard.gui.section.ItemActionBar;
import flipboard.gui.section.CarouselPage;
import flipboard.model.CustomizationsRenderHints;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.GalleryCustomizations;
import flipboard.model.ItemFromServer;
import flipboard.model.SectionPageTemplate;
import flipboard.service.Section;
import flipboard.service.FlipboardManager;
import flipboard.util.ImageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumItemView extends ViewGroup implements SectionItem, CarouselPage {
    private TextView sectionButton;
    FeedItem item;
    private FLStaticTextView title;
    private FLStaticTextView host;
    private View share;
    private View flipItButton;
    Section section;
    /**
     * Gap in pixels used around the title, host, buttons and topic tag and between stacked
     * sections.
     */
    private final int itemSpace;
    /**
     * Pixels trimmed from a photo's size and added to its position when its area does not start at
     * the left or top edge, leaving a visible gap between photos.
     */
    private final int photoMargin;
    /**
     * Stays 0 unless setItem installs a gallery footer; onMeasure subtracts it from the photo
     * height and adds it back when deciding portrait.
     */
    private int galleryFooterHeight = 0;
    /**
     * Null until the first onMeasure; index i pairs with area i of the group's template.
     */
    private ArrayList<FLMediaView> mediaViews;
    private ItemActionBar actionBar;
    private TopicTagView topicTagView;
    /**
     * Kept so media views created later in onMeasure can get the same listener.
     */
    private OnClickListener clickListener;
    private AttributionView attribution;
    private View galleryFooter;

    public AlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemSpace = getResources().getDimensionPixelSize(R.dimen.item_space);
        photoMargin = getResources().getDimensionPixelSize(R.dimen.section_item_album_photo_margin);
    }

    /**
     * Inflates the footer only on the first call and adds it as a child, then fills title,
     * subtitle and click-out button from the render hints, hiding each one whose text is empty.
     */
    private void setGalleryFooter(CustomizationsRenderHints hints) {
        if (galleryFooter == null) {
            galleryFooter = LayoutInflater.from(getContext()).inflate(R.layout.storyboard_album_footer, this, false);
            // consumes clicks
            galleryFooter.setOnClickListener(null);
            addView(galleryFooter);
        }

        TextView title = (FLTextView) galleryFooter.findViewById(R.id.storyboard_album_title);
        TextView subtitle = (FLTextView) galleryFooter.findViewById(R.id.storyboard_album_subtitle);
        Button button = (Button) galleryFooter.findViewById(R.id.storyboard_album_button);

        CharSequence galleryDescription = hints.getGalleryDescription();
        if (TextUtils.isEmpty(galleryDescription)) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setText(galleryDescription);
        }

        CharSequence galleryTitle = hints.getGalleryTitle();
        if (TextUtils.isEmpty(galleryTitle)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(galleryTitle);
        }

        String galleryClickOutButtonText = hints.getGalleryClickOutButtonText();
        String galleryClickOutButtonURL = hints.getGalleryClickOutButtonURL();
        // The button is hidden only when both its text and its URL are empty; if either is present
        // it is shown and its click opens the URL through AlbumLinkListener.
        if (TextUtils.isEmpty(galleryClickOutButtonText) && TextUtils.isEmpty(galleryClickOutButtonURL)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(galleryClickOutButtonText);
            button.setOnClickListener(new AlbumLinkListener(this, galleryClickOutButtonURL));
        }
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        if (section == null || item == null) {
            return;
        }
        this.section = section;
        this.item = item;

        //check for gallery storyboard data
        if (item.getItems().size() > 0 && item.getItems().get(0).getGalleryCustomizations() != null) {
            title.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            flipItButton.setVisibility(View.GONE);
            sectionButton.setVisibility(View.GONE);
            host.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
            attribution.setVisibility(View.GONE);
            // This flag switches onMeasure to frame-based areas and onLayout to the full-bleed
            // photo layout.
            galleryMode = true;
            CustomizationsRenderHints hints = item.getItems().get(0).getItemRenderHints();
            // The footer and its height are set only when hints exist with a non-null description;
            // otherwise galleryFooterHeight stays 0 and the photos get the whole height.
            if (hints != null && hints.getGalleryDescription() != null) {
                galleryFooterHeight = getResources().getDimensionPixelSize(R.dimen.storyboard_album_footer_height);
                setGalleryFooter(hints);
            }
        } else {
            flipItButton.setTag(item);
            attribution.bind(section, item);
        }

        title.setText(item.getTitle());
        setTag(item);
        if (item.getPrimaryItem().getDetailSectionLink() == null) {
            FeedItem primaryItem = item.getPrimaryItem();
            if (primaryItem.isStatus()) {
                // album items without {@see referredByItems} get the primary status item as referredByItems
                for (FeedItem albumItem : item.getItems()) {
                    if (albumItem != null && albumItem.getReferredByItems() == null) {
                        albumItem.referredByItems = Collections.singletonList(primaryItem);
                    }
                }
            }
        }

        // Uses the larger of the reported total and the loaded list, so a total of 12 with 5
        // loaded photos formats the count 12; a count of 0 hides the button.
        int count = Math.max(item.getTotalCount(), item.getItems().size());
        if (count > 0) {
            sectionButton.setText(Formatter2.format(getContext().getString(R.string.n_pictures_format), count));
        } else {
            sectionButton.setVisibility(GONE);
        }

        // tablet ui specific stuff
        if (FlipboardManager.getInstance().isTablet()) {
            ItemFromServer original = item.getPrimaryItem().findOriginal();
            String hostDisplayName = null;
            // Prefers the original item's host display name and falls back to the host parsed from
            // its source URL; with neither, the host view keeps its current visibility.
            if (original.getHostDisplayName() != null) {
                hostDisplayName = original.getHostDisplayName();
            } else if (original.getSourceURL() != null) {
                hostDisplayName = WebUtils.getHost(original.getSourceURL());
            } else if (original.getSourceURL() != null) {
                hostDisplayName = WebUtils.getHost(original.getSourceURL());
            }
            if (hostDisplayName != null) {
                host.setVisibility(View.VISIBLE);
                host.setText(hostDisplayName);
            }
        } else {
            // Phones show the action bar in place of the tablet's share, flip and host views.
            actionBar.bind(section, item);
        }

        FeedSectionLink topicLink = item.getTopicSectionLink();
        // The topic tag is shown only when a topic link with a non-empty title exists.
        if ((topicLink != null) && (!TextUtils.isEmpty(topicLink.title))) {
            topicTagView.bind(section, item, topicLink);
            topicTagView.setVisibility(View.VISIBLE);
        } else {
            topicTagView.setVisibility(View.GONE);
        }
        topicTagView.setSelected(true);
    }

    /**
     * Only position 0 has an action view: the flip-it button on tablets, otherwise the action
     * bar's flip container, which may be null.
     */
    public View getActionView(int position) {
        if (position != 0) {
            return null;
        }

        if (FlipboardManager.getInstance().isTablet()) {
            return flipItButton;
        }

        return actionBar.getFlipContainerIfVisible(position);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        setPadding(0, 0, 0, 0);
        attribution = (AttributionView) findViewById(R.id.attribution);
        host = (FLStaticTextView) findViewById(R.id.host);
        sectionButton = (TextView) findViewById(R.id.section_button);
        share = findViewById(R.id.share);
        flipItButton = findViewById(R.id.flip_it_button);
        title = (FLStaticTextView) findViewById(R.id.title);
        actionBar = (ItemActionBar) findViewById(R.id.album_item_action_bar);
        topicTagView = (TopicTagView) findViewById(R.id.item_album_topic_tag);

        // tablet only
        if (!FlipboardManager.getInstance().isTablet()) {
            // Phones hide all tablet header views; tablets hide the action bar instead and wire
            // the share button.
            share.setVisibility(GONE);
            flipItButton.setVisibility(GONE);
            sectionButton.setVisibility(GONE);
            host.setVisibility(GONE);
            attribution.setVisibility(GONE);
        } else {
            actionBar.setVisibility(View.GONE);
            share.setOnClickListener(new AlbumShareListener(this));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;

        int currentTop = itemSpace;

        if (FlipboardManager.getInstance().isTablet()) {
            int titleHeight = title.getMeasuredHeight();
            title.layout(itemSpace, currentTop, itemSpace + title.getMeasuredWidth(), currentTop + titleHeight);
            currentTop += titleHeight;

            int hostHeight = host.getMeasuredHeight();
            if (host.getVisibility() != View.GONE) {
                host.layout(itemSpace, currentTop, itemSpace + host.getMeasuredWidth(), currentTop + hostHeight);
            }

            // Buttons are placed right to left (share, then flip, then section), each vertically
            // centred in a row one itemSpace taller than the tallest button.
            int currentLeft = w - itemSpace;
            int buttonRowHeight = Utils.maxOf(share.getMeasuredHeight(), flipItButton.getMeasuredHeight(), sectionButton.getMeasuredHeight()) + itemSpace;
            for (View v : new View[]{share, flipItButton, sectionButton}) {
                int left = currentLeft - v.getMeasuredWidth();
                v.layout(left, itemSpace + buttonRowHeight / 2 - v.getMeasuredHeight() / 2, currentLeft, itemSpace + buttonRowHeight / 2 + v.getMeasuredHeight() / 2);
                currentLeft = left - itemSpace;
            }
            // The photos start below whichever ends lower, the button row or the title plus host;
            // e.g. itemSpace 8, title 40, host 20 gives 68, buttons 32 give a row of 40, so 68 is
            // used.
            currentTop = Math.max(buttonRowHeight, currentTop + hostHeight);


            {
                // layout attribution view
                int h1 = currentTop + attribution.getMeasuredHeight();
                attribution.layout(itemSpace, currentTop, itemSpace + attribution.getMeasuredWidth(), h1);
                currentTop = h1 + itemSpace;
            }

            layoutAlbumPhotos(currentTop, w, h - currentTop);
        } else {
            if (galleryMode) {
                if (galleryFooter != null) {
                    int galleryFooterTop = h - galleryFooter.getMeasuredHeight();
                    layoutAlbumPhotos(0, w, galleryFooterTop);
                    galleryFooter.layout(0, galleryFooterTop, galleryFooter.getMeasuredWidth(), galleryFooterTop + galleryFooter.getMeasuredHeight());
                } else {
                    layoutAlbumPhotos(0, w, h);
                }
            } else {
                // Example: h 800, action bar 56, attribution 40, title 60 puts the action bar at
                // 744, the attribution at 704 and the title at 644; the photos take 0 to 636.
                int actionBarTop = h - actionBar.getMeasuredHeight();

                actionBar.layout(0, actionBarTop,
                        actionBar.getMeasuredWidth(), actionBarTop + actionBar.getMeasuredHeight());

                int mainHeight = actionBarTop - attribution.getMeasuredHeight();
                attribution.layout(0, mainHeight, w, mainHeight + attribution.getMeasuredHeight());
                int titleTop = mainHeight - title.getMeasuredHeight();
                title.layout(itemSpace, titleTop, itemSpace + title.getMeasuredWidth(), mainHeight);
                mainHeight = titleTop;

                layoutAlbumPhotos(0, w, mainHeight - itemSpace);
                // topic tag above the title
                mainHeight -= itemSpace * 2;
                int tagTop = mainHeight - topicTagView.getMeasuredHeight();
                int tagRight = itemSpace + topicTagView.getMeasuredWidth();
                topicTagView.layout(itemSpace, tagTop, tagRight, mainHeight);
            }
        }
    }

    /**
     * Built once on the first onMeasure and reused after that; its template's areas line up by
     * index with mediaViews.
     */
    private Group group;

    private boolean galleryMode = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        // measure sub views
        int widthMeasure = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
        int heightMeasure = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);

        if (FlipboardManager.getInstance().isTablet()) {
            share.measure(widthMeasure, heightMeasure);
            flipItButton.measure(widthMeasure, heightMeasure);
            sectionButton.measure(widthMeasure, widthMeasure);
        }
        topicTagView.measure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED));

        // On phones the buttons are never measured, so their measured sizes are 0 and the title
        // width comes to w minus four itemSpace gaps.
        int titleMeasureWidth = w - itemSpace - share.getMeasuredHeight() - itemSpace - flipItButton.getMeasuredWidth() -
                itemSpace - sectionButton.getMeasuredWidth() - itemSpace;
        int titleMeasureHeight = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
        int titleTextSize = item.getTitle() != null ? item.getTitle().length() : 0;

        // on phones, long titles get a smaller text size
        if (!FlipboardManager.getInstance().isTablet()) {
            if (titleTextSize >= 80) {
                title.setBounds(0, getContext().getResources().getDimensionPixelSize(R.dimen.section_post_title_small_phone));
            } else {
                title.setBounds(0, getContext().getResources().getDimensionPixelSize(R.dimen.section_post_title_normal_phone));
            }
        }
        title.measure(MeasureSpec.makeMeasureSpec(titleMeasureWidth, MeasureSpec.AT_MOST), titleMeasureHeight);
        if (FlipboardManager.getInstance().isTablet()) {
            host.measure(MeasureSpec.makeMeasureSpec(titleMeasureWidth, MeasureSpec.AT_MOST), titleMeasureHeight);
        }

        // The host is measured only on tablets, so on phones it adds 0 here.
        int headerHeight = title.getMeasuredHeight() + host.getMeasuredHeight();

        int buttonRowHeight = Utils.maxOf(share.getMeasuredHeight(), flipItButton.getMeasuredHeight(), sectionButton.getMeasuredHeight());

        // The photo height subtracts the header, the action bar or attribution and the gaps, as
        // reserved by the matching branch of onLayout; in gallery mode it subtracts only the
        // footer height, and only if a footer exists.
        int availableHeight = h;
        if (galleryMode) {
            if (galleryFooter != null) {
                availableHeight -= galleryFooterHeight;
            }
        } else {
            if (FlipboardManager.getInstance().isTablet()) {
                attribution.measure(MeasureSpec.makeMeasureSpec(w - 2 * itemSpace, MeasureSpec.EXACTLY), heightMeasure);
                availableHeight -= Math.max(headerHeight, buttonRowHeight);
                availableHeight -= attribution.getMeasuredHeight();
                availableHeight -= 2 * itemSpace;
            } else {
                actionBar.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                availableHeight -= headerHeight;
                availableHeight -= actionBar.getMeasuredHeight();
                availableHeight -= itemSpace;
            }
        }
        // Compares the width with the full height including the footer; layoutAlbumPhotos repeats
        // this test so it reads the same orientation's areas.
        boolean portrait = w < availableHeight + galleryFooterHeight;

        if (group == null) {
            if (galleryMode) {
                // Each photo whose first gallery customization has exactly four frame values
                // becomes one area with those values in their stored order; other photos are
                // skipped, so areas and framedPhotos stay index-aligned.
                List<SectionPageTemplate.Area> areas = new ArrayList<>();
                List<FeedItem> framedPhotos = new ArrayList<>();
                for (int i = 0; i < item.getItems().size(); i++) {
                    FeedItem photo = item.getItems().get(i);
                    if ((photo.getGalleryCustomizations() == null) || (photo.getGalleryCustomizations().isEmpty())) {
                        continue;
                    }
                    GalleryCustomizations galleryCustomizations = photo.getGalleryCustomizations().get(0);
                    List<Float> frames = galleryCustomizations.getFrame();
                    if (frames == null || frames.size() != 4) {
                        continue;
                    }
                    SectionPageTemplate.Area area = new SectionPageTemplate.Area(
                            frames.get(0),
                            frames.get(1),
                            frames.get(2),
                            frames.get(3),
                            true, false, false, false, false);
                    areas.add(area);
                    framedPhotos.add(photo);
                }
                String id = "StoryBoard";
                String description = "Custom StoryBoard Layout";
                List<String> photoestypes = Collections.singletonList("Custom");
                SectionPageTemplate spt = new SectionPageTemplate(id, description, photoestypes, 0, 0, w, availableHeight, 0.0F, areas, null, true, true, false, 0f, false);
                group = new Group(section, spt, framedPhotos, null, portrait, w, availableHeight, true);

            } else {
                // pick the template with the best score
                int maxScore = Integer.MIN_VALUE;
                for (SectionPageTemplate spt : SectionPageTemplates.TEMPLATES) {
                    // Templates with at most one area are skipped when the album has more than one
                    // photo; the strict comparison keeps the earliest template among equal scores.
                    if (spt.getAreas().size() <= 1 && item.getItems().size() > 1) {
                        continue;
                    }
                    Group newGroup = new Group(section, spt, item.getItems(), null, portrait, w, availableHeight, false);
                    if (newGroup.getScore() > maxScore) {
                        maxScore = newGroup.getScore();
                        group = newGroup;
                    }
                }
            }

            // One media view per grouped item, which can be fewer than the album's photos, each
            // loading the item's available image.
            mediaViews = new ArrayList<>(group.getItems().size());
            int count = group.getItems().size();
            for (int i = 0; i < count; i++) {
                FLMediaView mediaView = (FLMediaView) ViewGroup.inflate(getContext(), R.layout.item_album_image_tablet, null);
                mediaViews.add(mediaView);
                if (clickListener != null) {
                    mediaView.setTag(group.getItems().get(i));
                    mediaView.setOnClickListener(clickListener);
                }
                FeedItem itemAlbum = group.getItems().get(i);
                ImageManager.createRequestBuilder(getContext()).load(itemAlbum.getAvailableImage()).into(mediaView);

                // The tag is set to the album photo whether or not a click listener was set, so
                // listeners can find the item from the view.
                mediaView.setTag(itemAlbum);
                addView(mediaView);
            }
            // Keeps the topic tag drawn above the photos it overlaps in the phone layout.
            bringChildToFront(topicTagView);
        }
        int count = mediaViews.size();
        for (int i = 0; i < count; i++) {
            View mediaView = mediaViews.get(i);

            SectionPageTemplate.Area area = group.getTemplate().getAreas(portrait).get(i);
            int areaX = (int) (area.getX(portrait) * w);
            int areaY = (int) (area.getY(portrait) * availableHeight);

            // An area whose edge sums to exactly 1.0 takes every remaining pixel so rounding
            // leaves no gap; other areas use the floored fraction and lose photoMargin unless they
            // start at 0. Example: w 1000, margin 4, x 0.25, width 0.5 gives areaX 250 and width
            // 500 - 4 = 496.
            boolean bottomEdge = Float.compare(area.getY(portrait) + area.getHeight(portrait), 1.0f) == 0;
            boolean rightEdge = Float.compare(area.getX(portrait) + area.getWidth(portrait), 1.0f) == 0;
            int areaWidth = rightEdge ? w - areaX : Math.min(w - areaX, (int) (area.getWidth(portrait) * w));
            if (!rightEdge && area.getX(portrait) > 0) {
                areaWidth -= photoMargin;
            }
            int areaHeight = bottomEdge ? availableHeight - areaY : Math.min(availableHeight - areaY, (int) (area.getHeight(portrait) * availableHeight));
            if (!bottomEdge && area.getY(portrait) > 0) {
                areaHeight -= photoMargin;
            }

            mediaView.measure(MeasureSpec.makeMeasureSpec(areaWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(areaHeight, MeasureSpec.EXACTLY));
        }

        if (galleryFooter != null) {
            // The footer is sized exactly w by galleryFooterHeight, which matches the space
            // subtracted from the photo height.
            galleryFooter.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(galleryFooterHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void setCarouselPageActive(boolean active) {
        // Reads mediaViews, so it requires onMeasure to have run at least once.
        for (FLMediaView mediaView : mediaViews) {
            mediaView.animate(active);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // The stored listener reaches only media views created after this call, in the first
        // onMeasure.
        this.clickListener = l;
    }

    /**
     * Places each media view at its area's fractional position plus photoMargin when it does not
     * start at 0, offset down by headerTop, using the sizes from onMeasure; with the example above
     * it spans 254 to 750.
     */
    private void layoutAlbumPhotos(int headerTop, int w, int availableHeight) {

        boolean portrait = w < availableHeight + galleryFooterHeight;
        int count = mediaViews.size();
        for (int i = 0; i < count; i++) {
            View mediaView = mediaViews.get(i);
            SectionPageTemplate.Area area = group.getTemplate().getAreas(portrait).get(i);
            int areaX = (int) (area.getX(portrait) * w);
            if (area.getX(portrait) > 0) {
                areaX += photoMargin;
            }
            int areaY = (int) (area.getY(portrait) * availableHeight);
            if (area.getY(portrait) > 0) {
                areaY += photoMargin;
            }
            areaY += headerTop;
            mediaView.layout(areaX, areaY, areaX + mediaView.getMeasuredWidth(), areaY + mediaView.getMeasuredHeight());
        }
    }

    @Override
    public void setActionClickListener(int position, OnClickListener listener) {
        View actionView = getActionView(position);
        if (actionView != null) {
            actionView.setOnClickListener(listener);
        }
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    public boolean setTopOffset(int offset) {
        // Ignores the offset and reports true.
        return true;
    }

    @Override
    public View getView() {
        return this;
    }
}
