/*
 * Backs the content drawer's list view. It turns a mutable list of drawer items into rows of ten
 * kinds: plain sections, accounts, headers, guide switchers, image bricks, two search-header
 * styles, a loading row and a carousel. getItemViewType maps each item's numeric item type to a
 * view type id, and getView branches on the same item types, so a recycled convertView carries the
 * view holder its branch expects in the tag. Row contents come from the item, the current user
 * session and service configs fetched through FlipboardManager, with images requested through
 * ImageManager. addItem, setItems and the loading-row methods first check for the UI thread and
 * then call notifyDataSetChanged.
 */
package flipboard.gui;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.resources.R;
import app.util.DisplayUtils;
import app.util.Formatter2;
import android.support.v4.content.ContextCompat;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.section.item.InfiniteViewPager;
import flipboard.model.CarouselCard;
import flipboard.model.ConfigBrick;
import flipboard.model.ConfigFolder;
import flipboard.model.ConfigSection;
import flipboard.model.ConfigService;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemHeader;
import flipboard.model.ContentDrawerListItemHeaderWithGuideSwitcher;
import flipboard.model.DualBrick;
import flipboard.model.SearchResultHeader;
import flipboard.model.SectionListItem;
import flipboard.model.TripleBrick;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.UserSession;
import flipboard.util.ImageManager;
import flipboard.util.ImageManager.ImageRequest;
import flipboard.util.ImageManager.ImageRequestBuilder;
import flipboard.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContentDrawerAdapter extends BaseAdapter {

    /**
     * Shared by all instances; getView logs icon URLs, guide switcher recycling and dual-brick
     * padding here at debug level.
     */
    private static Logger log = Logger.getLogger("contentdrawer");
    /**
     * App package name, used in getView to resolve an item's icon string as a drawable resource
     * name before trying it as a URL.
     */
    private final String packageName;
    /**
     * One listener instance is reused for the guide-switcher header's title and arrow and for the
     * guide switcher row's container, so all of those clicks reach the same object bound to this
     * adapter.
     */
    private View.OnClickListener clickListener = new RowClickListener(this);
    /**
     * Backing list for every ListView callback; it is assigned only in the constructor and
     * afterwards changed in place by add, remove, clear and addAll.
     */
    private List<ContentDrawerListItem> items;
    private LayoutInflater inflater;
    /**
     * Placeholder row currently in the list, or null; isEnabled and removeLoadingItem compare
     * against it by identity, and addLoadingItem adds nothing while it is set.
     */
    private ContentDrawerListItem loadingItem;
    /**
     * Host activity; supplies resources, strings and the context for image requests.
     */
    protected FlipboardActivity activity;
    /**
     * Last carousel bound in getView, kept public so other code can reach it; setItems sets it
     * back to null when the rows are replaced.
     */
    public InfiniteViewPager carouselView;

    /**
     * When true, setItems keeps only folder items that have a remote id; the constructor and
     * addItem apply no such filter.
     */
    private boolean showOnlyFolders;

    /**
     * Keeps the given list by reference, so later adds and removes also change the caller's list;
     * a null list is replaced by a fresh empty one so getCount and the other callbacks need no
     * null checks.
     */
    public ContentDrawerAdapter(FlipboardActivity activity, List<ContentDrawerListItem> items) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // Looked up once here so getView can resolve icon resource names for every row without
        // fetching the package name again.
        this.packageName = FlipboardManager.getInstance().getAppContext().getPackageName();
    }

    /**
     * Returns an empty string when the brick hides authors or when there is no author display
     * name, so a reused caption is cleared; otherwise it fills the magazine byline template with
     * the name.
     */
    private String getAuthorByline(ConfigSection sectionItem) {
        if (sectionItem.brick != null && !sectionItem.brick.showAuthor) {
            return "";
        }

        if (sectionItem.author == null || sectionItem.author.authorDisplayName == null) {
            return "";
        }
        return Formatter2.format(activity.getResources().getString(R.string.toc_magazine_byline), sectionItem.author.authorDisplayName);
    }

    /**
     * Returns an empty string when the section's brick hides titles; with no brick or a visible
     * title, the section title is returned as is.
     */
    private static String getSectionTitle(ConfigSection sectionItem) {
        if (sectionItem.brick != null && !sectionItem.brick.showTitle) {
            return "";
        }
        return sectionItem.title;
    }

    /**
     * Compares the main looper's thread with the current thread and throws on a mismatch; the list
     * mutators call this before touching the list that ListView reads during layout.
     */
    private static void checkUiThread() {
        boolean isUiThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (!isUiThread) {
            throw new RuntimeException("Only the UI thread is allowed to do this");
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The row position doubles as the id; hasStableIds reports false, so ListView does not expect
     * ids to survive a data change.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Must cover every id getItemViewType can return, 0 through 9, because ListView sizes its
     * recycler by this count.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // Id 0 is the plain default row, used for any item type not matched below, for sections
        // without a brick and for out-of-range positions.
        int typeId = 0;
        if (position < items.size() && !items.isEmpty()) {
            ContentDrawerListItem item = items.get(position);
            // Each item type maps to the layout its getView branch inflates: account 2 to 1,
            // guide-switcher header 13 to 8, header 1 to 2, bricked section 4 to 3, guide switcher
            // 10 to 4, loading 11 to 5, search header 12 to 6 or 7, carousel 14 to 9.
            if (item.getItemType() == 2) {
                typeId = 1;
            } else if (item.getItemType() == 13) {
                typeId = 8;
            } else if (item.getItemType() == 1) {
                typeId = 2;
            } else if (item.getItemType() == 4) {
                // A section without a brick stays at id 0 because getView draws it with the
                // default row, not the brick layout.
                if (((ConfigSection) item).brick != null) {
                    typeId = 3;
                }
            } else if (item.getItemType() == 10) {
                typeId = 4;
            } else if (item.getItemType() == 11) {
                typeId = 5;
            } else if (item.getItemType() == 12) {
                // Top search headers and other search headers use different layouts and holder
                // classes, so they need separate ids even though both have item type 12.
                if (((SearchResultHeader) item).type == SearchResultHeader.HeaderType.Top) {
                    typeId = 6;
                } else {
                    typeId = 7;
                }
            } else if (item.getItemType() == 14) {
                typeId = 9;
            }
        }
        return typeId;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The loading row, plain headers and search headers cannot be clicked. Every other
        // in-range row is enabled, and positions past the end report false.
        if (position < items.size() && !items.isEmpty()) {
            ContentDrawerListItem item = items.get(position);
            if (item == loadingItem) {
                return false;
            } else if (item.getItemType() == 1) {
                return false;
            } else if (item.getItemType() == 12) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public ContentDrawerListItem getItem(int i) {
        // Unlike getView and getItemViewType, this does not guard the position, so an index past
        // the end throws from the list.
        return items.get(i);
    }

    /**
     * Title of a child brick's section. It is an empty string when the brick hides titles or has
     * no section, so a reused tile caption is cleared.
     */
    private static String getBrickTitle(ConfigBrick brick) {
        String brickTitle = "";
        if (brick.showTitle && brick.section != null) {
            brickTitle = brick.section.title;
        }
        return brickTitle;
    }

    /**
     * Byline for a child brick. It is empty unless the brick shows authors and its section has an
     * author with a display name.
     */
    private String getBrickByline(ConfigBrick brick) {
        String byline = "";
        if (brick.showAuthor && brick.section != null && brick.section.author != null) {
            if (brick.section.author.authorDisplayName != null) {
                byline = Formatter2.format(activity.getResources().getString(R.string.toc_magazine_byline), brick.section.author.authorDisplayName);
            }
        }
        return byline;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For in-range positions, each branch either reuses convertView with its tagged holder or
        // inflates a new view, then binds the item into it; out-of-range positions get convertView
        // back unchanged.
        if (position < items.size() && !items.isEmpty()) {
            View v = convertView;
            final ContentDrawerListItem item = items.get(position);
            // Carousel rows are built in code with no holder or tag, filling the width at a fixed
            // 200dp height.
            if (item.getItemType() == 14) { // carousel
                if (convertView != null) {
                    v = convertView;
                } else {
                    v = new InfiniteViewPager(activity);
                    // -1 is MATCH_PARENT for the width.
                    final AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, DisplayUtils.dpToPx(200.0F, activity));
                    v.setLayoutParams(params);
                    // On phones the carousel gets a top gap equal to the item_space_mini
                    // dimension.
                    if (FlipboardManager.getInstance().isPhone()) {
                        int paddingUnit = activity.getResources().getDimensionPixelSize(R.dimen.item_space_mini);
                        v.setPadding(0, paddingUnit, 0, 0);
                    }
                }

                final InfiniteViewPager carouselView = (InfiniteViewPager) v;

                final CarouselCard carouselCard = (CarouselCard) item;
                // Sections are handed over on every bind, so a recycled carousel shows the current
                // card's sections.
                carouselView.setCardSections(carouselCard.sections);

                // Only the most recently bound carousel is held; if several carousel rows exist,
                // earlier ones are not referenced.
                this.carouselView = carouselView;

            } else if (item.getItemType() == 11) { // loading
                // Loading rows have fixed content, so a recycled view is returned without
                // rebinding.
                if (convertView != null) {
                    v = convertView;
                } else {
                    v = inflater.inflate(R.layout.content_drawer_row_loading, parent, false);
                }
            } else if (item.getItemType() == 13) { // header with guide switcher
                final HeaderWithSwitcherViewHolder switcherHolder;
                if (convertView != null) {
                    switcherHolder = (HeaderWithSwitcherViewHolder) convertView.getTag();
                    v = convertView;
                } else {
                    v = inflater.inflate(R.layout.content_drawer_row_header_with_guide_switcher, parent, false);
                    switcherHolder = new HeaderWithSwitcherViewHolder();
                    switcherHolder.title = (FLTextView) v.findViewById(R.id.toptext);
                    switcherHolder.arrow = (ImageView) v.findViewById(R.id.arrowDown);
                    // The title and arrow get the shared listener only on inflation; recycled rows
                    // keep the listeners they already have.
                    switcherHolder.title.setOnClickListener(clickListener);
                    switcherHolder.arrow.setOnClickListener(clickListener);
                    v.setTag(switcherHolder);
                }
                final ContentDrawerListItemHeaderWithGuideSwitcher switcherInfo = (ContentDrawerListItemHeaderWithGuideSwitcher) item;
                // Shows the title of the guide switcher item carried by this header.
                switcherHolder.title.setText(switcherInfo.guideSwitcherItem.getTitle());
            } else if (item.getItemType() == 2) { // account
                final RowViewHolder holder;
                if (convertView != null) {
                    holder = (RowViewHolder) convertView.getTag();
                    // cancel an existing image request, if any
                    holder.icon.reset();
                    v = convertView;
                } else {
                    v = inflater.inflate(R.layout.content_drawer_row_account, parent, false);
                    holder = new RowViewHolder();
                    v.setTag(holder);
                    holder.icon = (FLMediaView) v.findViewById(R.id.listview_icon);
                    holder.topText = (TextDisplay) v.findViewById(R.id.toptext);
                    holder.bottomText = (TextDisplay) v.findViewById(R.id.bottomtext);
                    holder.rootContainer = (ViewGroup) v.findViewById(R.id.content_drawer_row_root);
                }
                // The account icon is loaded from the item's icon string, and its size is forced
                // to the account icon dimension by changing the existing layout params in place.
                final FLMediaView icon = holder.icon;
                icon.setVisibility(View.VISIBLE);
                log.debug("o.getIcon %s", item.getIcon());
                ImageRequest imageRequest = ImageManager.createRequestBuilder(inflater.getContext())
                        .load(item.getIcon());
                imageRequest.into(icon);
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                params.width = activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_flaccount_icon_size);
                params.height = activity.getResources().getDimensionPixelSize(R.dimen.content_drawer_flaccount_icon_size);

                holder.topText.setText(item.getName());
                holder.bottomText.setText(item.getDescription());
            } else if (item.getItemType() == 4 && ((ConfigSection) item).brick != null) { // section with brick
                // The cast is safe here because this branch requires item type 4, the same type
                // getItemViewType treats as a section.
                final ConfigSection sectionItem = (ConfigSection) item;
                final BrickViewHolder holder;
                if (convertView != null) {
                    holder = (BrickViewHolder) convertView.getTag();
                    v = convertView;
                } else {
                    v = inflater.inflate(R.layout.content_drawer_row_bricks, parent, false);
                    holder = new BrickViewHolder();
                    v.setTag(holder);
                    View tile1 = v.findViewById(R.id.firstSectionTile);
                    View tile2 = v.findViewById(R.id.secondSectionTile);
                    View tile3 = v.findViewById(R.id.thirdSectionTile);

                    Context context = inflater.getContext();

                    holder.firstImage = (FLMediaView) tile1.findViewById(R.id.brickImage);
                    holder.firstImage.setForeground(ContextCompat.getDrawable(context, R.drawable.rich_item_white_selector));
                    holder.secondImage = (FLMediaView) tile2.findViewById(R.id.brickImage);
                    holder.secondImage.setForeground(ContextCompat.getDrawable(context, R.drawable.rich_item_white_selector));
                    holder.thirdImage = (FLMediaView) tile3.findViewById(R.id.brickImage);
                    holder.thirdImage.setForeground(ContextCompat.getDrawable(context, R.drawable.rich_item_white_selector));

                    holder.firstTitle = (FLStaticTextView) tile1.findViewById(R.id.brickTitle);
                    holder.secondTitle = (FLStaticTextView) tile2.findViewById(R.id.brickTitle);
                    holder.thirdTitle = (FLStaticTextView) tile3.findViewById(R.id.brickTitle);
                    holder.firstAuthor = (FLStaticTextView) tile1.findViewById(R.id.brickAuthor);
                    holder.secondAuthor = (FLStaticTextView) tile2.findViewById(R.id.brickAuthor);
                    holder.thirdAuthor = (FLStaticTextView) tile3.findViewById(R.id.brickAuthor);
                    holder.imageContainer = (LinearLayout) v.findViewById(R.id.brickImageContainer);
                    holder.secondTile = tile2;
                    holder.thirdTile = tile3;
                    holder.subheadDivider = v.findViewById(R.id.subhead_divider);
                    holder.subheadText = (FLStaticTextView) v.findViewById(R.id.subhead);
                    holder.firstGradient = tile1.findViewById(R.id.brick_gradient);
                    holder.secondGradient = tile2.findViewById(R.id.brick_gradient);
                    holder.thirdGradient = tile3.findViewById(R.id.brick_gradient);
                }
                // The subhead text and its divider are shown together or hidden together,
                // depending on whether the section has a subhead.
                if (!TextUtils.isEmpty(sectionItem.subhead)) {
                    holder.subheadText.setText(sectionItem.subhead);
                    holder.subheadText.setVisibility(View.VISIBLE);
                    holder.subheadDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.subheadDivider.setVisibility(View.GONE);
                    holder.subheadText.setVisibility(View.GONE);
                }
                // Resetting before the new request stops a late image for the previous section
                // from landing in the reused tile.
                holder.firstImage.reset();
                ImageRequest imageRequest = ImageManager.createRequestBuilder(activity)
                        .load(sectionItem.brick.getImageURL());
                imageRequest.resizeDefault();
                imageRequest.placeholder(R.drawable.light_gray_box);
                imageRequest.into(holder.firstImage);
                holder.firstAuthor.setText(getAuthorByline(sectionItem));
                holder.firstTitle.setText(getSectionTitle(sectionItem));
                // hide the gradient if nothing inside it is showing
                boolean hasCaption = sectionItem.brick.showAuthor || sectionItem.brick.showTitle;
                holder.firstGradient.setVisibility(hasCaption ? View.VISIBLE : View.GONE);

                // Sizes the first image only once the list has a measured width and the brick
                // declares one. The ratio scales the brick's declared size to the available width.
                // For example, a 1080 px parent with 20 px padding on each side gives 1040, and a
                // 520x260 brick gives ratio 2.0, so the image is 1040x520.
                if (parent.getWidth() > 0 && sectionItem.brick.width > 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.firstImage.getLayoutParams();

                    int requestedWidth = parent.getWidth() - (holder.imageContainer.getPaddingLeft() + holder.imageContainer.getPaddingRight());
                    float width = sectionItem.brick.width;
                    float height = sectionItem.brick.height;
                    // requestedWidth is an int but width is a float, so this is float division and
                    // the ratio keeps its fraction.
                    float ratio = requestedWidth / width;
                    if (layoutParams == null) {
                        layoutParams = new RelativeLayout.LayoutParams((int) Math.round(width * ratio), (int) Math.round(height * ratio));
                    } else {
                        layoutParams.width = (int) Math.round(width * ratio);
                        layoutParams.height = (int) Math.round(height * ratio);
                    }
                    holder.firstImage.setLayoutParams(layoutParams);
                    // The first image's click listener is attached only in this sized branch.
                    holder.firstImage.setOnClickListener(new TraceLog(this, sectionItem));
                }

                // Dual bricks halve the computed size so the parent and child images sit as two
                // tiles. With the 1040x520 example, each image becomes 520x260; integer division
                // drops an odd pixel, so 1041 gives 520.
                if (sectionItem.brick.isDualBrick()) {
                    DualBrick dualBrick = (DualBrick) sectionItem.brick;
                    if (dualBrick.childBrick != null) {
                        int w = holder.firstImage.getLayoutParams().width;
                        int h = holder.firstImage.getLayoutParams().height;
                        if (w > 0 && h > 0) {
                            holder.firstImage.getLayoutParams().width = w / 2;
                            holder.firstImage.getLayoutParams().height = h / 2;
                            log.debug("dual brick padding %s", holder.secondImage.getPaddingLeft());
                            holder.secondImage.getLayoutParams().width = w / 2;
                            holder.secondImage.getLayoutParams().height = h / 2;
                        }
                        // The same reset-then-load order as the first image, for the child brick's
                        // image.
                        holder.secondImage.reset();
                        ImageRequest childImageRequest = ImageManager.createRequestBuilder(activity)
                                .load(dualBrick.childBrick.getImageURL());
                        childImageRequest.resizeDefault();
                        childImageRequest.placeholder(R.drawable.light_gray_box);
                        childImageRequest.into(holder.secondImage);
                        holder.secondTile.setVisibility(View.VISIBLE);
                        // GONE removes the third tile from layout, leaving a two-tile row.
                        holder.thirdTile.setVisibility(View.GONE);
                        holder.secondAuthor.setText(getBrickByline(dualBrick.childBrick));
                        holder.secondTitle.setText(getBrickTitle(dualBrick.childBrick));

                        // hide the gradient if nothing inside it is showing
                        boolean childHasCaption = dualBrick.childBrick.showAuthor || dualBrick.childBrick.showTitle;
                        holder.secondGradient.setVisibility(childHasCaption ? View.VISIBLE : View.GONE);

                        holder.secondImage.setOnClickListener(new ItemReportActions(this, dualBrick));
                    } else {
                        // Without a child brick, only the first tile remains.
                        holder.secondTile.setVisibility(View.GONE);
                        holder.thirdTile.setVisibility(View.GONE);
                    }
                } else if (sectionItem.brick.isTripleBrick()) {
                    // Removes any click listener set on the row view itself.
                    v.setOnClickListener(null);
                    // Each column gets a third of the width, and a third of the height minus
                    // header_title_minimum. For example, 1080x540 with that dimension at 30 px
                    // gives 360x150 for all three images. This applies only if the first image
                    // already has positive dimensions.
                    int w = holder.firstImage.getLayoutParams().width;
                    int h = holder.firstImage.getLayoutParams().height;
                    if (w > 0 && h > 0) {
                        holder.firstImage.getLayoutParams().width = w / 3;
                        holder.firstImage.getLayoutParams().height = h / 3 - activity.getResources().getDimensionPixelSize(R.dimen.header_title_minimum);
                        holder.secondImage.getLayoutParams().width = holder.firstImage.getLayoutParams().width;
                        holder.secondImage.getLayoutParams().height = holder.firstImage.getLayoutParams().height;
                        holder.thirdImage.getLayoutParams().width = holder.firstImage.getLayoutParams().width;
                        holder.thirdImage.getLayoutParams().height = holder.firstImage.getLayoutParams().height;
                    }

                    TripleBrick tripleBrick = (TripleBrick) sectionItem.brick;
                    // With both extra columns present, both images load, both tiles show, and each
                    // column gets its own caption, gradient visibility and click listener holding
                    // the triple brick.
                    if (tripleBrick.secondColumn != null && tripleBrick.thirdColumn != null) {
                        holder.secondImage.reset();
                        ImageRequest secondColumnImageRequest = ImageManager.createRequestBuilder(activity)
                                .load(tripleBrick.secondColumn.getImageURL());
                        secondColumnImageRequest.resizeDefault();
                        secondColumnImageRequest.placeholder(R.drawable.light_gray_box);
                        secondColumnImageRequest.into(holder.secondImage);
                        holder.thirdImage.reset();
                        ImageRequest thirdColumnImageRequest = ImageManager.createRequestBuilder(activity)
                                .load(tripleBrick.thirdColumn.getImageURL());
                        thirdColumnImageRequest.resizeDefault();
                        thirdColumnImageRequest.placeholder(R.drawable.light_gray_box);
                        thirdColumnImageRequest.into(holder.thirdImage);

                        holder.secondImage.setVisibility(View.VISIBLE);
                        holder.thirdImage.setVisibility(View.VISIBLE);
                        holder.secondTile.setVisibility(View.VISIBLE);
                        holder.thirdTile.setVisibility(View.VISIBLE);
                        holder.secondAuthor.setText(getBrickByline(tripleBrick.secondColumn));
                        holder.secondTitle.setText(getBrickTitle(tripleBrick.secondColumn));
                        holder.thirdAuthor.setText(getBrickByline(tripleBrick.thirdColumn));
                        holder.thirdTitle.setText(getBrickTitle(tripleBrick.thirdColumn));

                        boolean showSecondGradient = tripleBrick.secondColumn.showAuthor || tripleBrick.secondColumn.showTitle;
                        holder.secondGradient.setVisibility(showSecondGradient ? View.VISIBLE : View.GONE);
                        boolean showThirdGradient = tripleBrick.thirdColumn.showAuthor || tripleBrick.thirdColumn.showTitle;
                        holder.thirdGradient.setVisibility(showThirdGradient ? View.VISIBLE : View.GONE);

                        holder.secondImage.setOnClickListener(new SecondColumnClickListener(this, tripleBrick));
                        holder.thirdImage.setOnClickListener(new ThirdColumnClickListener(this, tripleBrick));
                    } else if (tripleBrick.secondColumn != null) {
                        holder.secondImage.reset();
                        ImageRequest secondColumnImageRequest = ImageManager.createRequestBuilder(activity)
                                .load(tripleBrick.secondColumn.getImageURL());
                        secondColumnImageRequest.resizeDefault();
                        secondColumnImageRequest.placeholder(R.drawable.light_gray_box);
                        secondColumnImageRequest.into(holder.secondImage);

                        holder.secondImage.setVisibility(View.VISIBLE);
                        holder.thirdImage.setVisibility(View.INVISIBLE);
                        holder.secondTile.setVisibility(View.VISIBLE);
                        holder.thirdTile.setVisibility(View.INVISIBLE);
                        holder.secondAuthor.setText(getBrickByline(tripleBrick.secondColumn));
                        holder.secondTitle.setText(getBrickTitle(tripleBrick.secondColumn));

                        boolean showSecondGradient = tripleBrick.secondColumn.showAuthor || tripleBrick.secondColumn.showTitle;
                        holder.secondGradient.setVisibility(showSecondGradient ? View.VISIBLE : View.GONE);

                        // The second column's section is stored as the image's tag; no click
                        // listener is set on this path.
                        holder.secondImage.setTag(tripleBrick.secondColumn.section);
                    } else {
                        // With neither extra column, reset cancels pending loads, and both extra
                        // slots stay invisible while still taking space.
                        holder.secondImage.reset();
                        holder.thirdImage.reset();
                        holder.secondImage.setVisibility(View.INVISIBLE);
                        holder.thirdImage.setVisibility(View.INVISIBLE);
                        holder.secondTile.setVisibility(View.INVISIBLE);
                        holder.thirdTile.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // A plain single brick hides both extra tiles entirely.
                    holder.secondTile.setVisibility(View.GONE);
                    holder.thirdTile.setVisibility(View.GONE);
                }
            } else if (item.getItemType() == 1) { // header
                final HeaderViewHolder sectionHeaderHolder;
                if (convertView != null) {
                    sectionHeaderHolder = (HeaderViewHolder) convertView.getTag();
                    v = convertView;
                } else {
                    v = inflater.inflate(R.layout.content_drawer_row_header, parent, false);
                    sectionHeaderHolder = new HeaderViewHolder();
                    sectionHeaderHolder.title = (TextDisplay) v.findViewById(R.id.title);
                    v.setTag(sectionHeaderHolder);
                }
                ContentDrawerListItemHeader headerInfo = (ContentDrawerListItemHeader) item;
                // Visibility is restored first because a recycled header may have had its title
                // hidden by the account branch below.
                sectionHeaderHolder.title.setVisibility(View.VISIBLE);
                String category = headerInfo.category;
                // When the header's category equals the "add more favorites" title, ignoring case,
                // it shows the user's "flipboard" account name instead of its own title. It falls
                // back to the screen name when the name is empty, and hides the title if the user
                // has no such account.
                if (category != null && category.equalsIgnoreCase(activity.getResources().getString(R.string.add_more_favorites_title))) {
                    UserSession userSession = FlipboardManager.getInstance().getCurrentUser();
                    if (userSession.hasAccount("flipboard")) {
                        Account account = userSession.getAccount("flipboard");
                        String username = account.getName();
                        if (TextUtils.isEmpty(username))
                            username = account.getScreenname();

                        sectionHeaderHolder.title.setText(username);
                    } else {
                        sectionHeaderHolder.title.setVisibility(View.GONE);
                    }
                } else {
                    sectionHeaderHolder.title.setText(headerInfo.title);
                }
            } else if (item.getItemType() == 10) { // guide switcher
                log.debug("item type guideswitch convertview %s - %s", convertView, convertView != null ? convertView.getTag() : null);
                final RowViewHolder holder;
                // A recycled guide switcher row is reused only if its container was already laid
                // out with a nonzero width; otherwise a fresh row is inflated. The cast relies on
                // view type 4 holding a RowViewHolder tag.
                if (convertView != null && ((RowViewHolder) convertView.getTag()).rootContainer.getWidth() > 0) {
                    holder = (RowViewHolder) convertView.getTag();
                    v = convertView;
                } else {
                    v = inflater.inflate(R.layout.content_drawer_row_guideswitcher, parent, false);
                    holder = new RowViewHolder();
                    v.setTag(holder);
                    holder.topText = (TextDisplay) v.findViewById(R.id.toptext);
                    holder.bottomText = (TextDisplay) v.findViewById(R.id.bottomtext);
                    holder.rootContainer = (ViewGroup) v.findViewById(R.id.root_container);
                }
                holder.topText.setText(item.getTitle());
                holder.bottomText.setText(item.getDescription());
                // Unlike the header switcher, the click listener is set on every bind.
                holder.rootContainer.setOnClickListener(clickListener);

                log.debug("parent %s and root %s", parent.getWidth(), holder.rootContainer.getWidth());
                // When the list has a width but this container is still zero wide, this gives the
                // container match-parent width and wrap-content height and asks for a new layout
                // pass.
                if (parent.getWidth() > 0 && holder.rootContainer.getWidth() == 0) {
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    holder.rootContainer.setLayoutParams(lp);
                    holder.rootContainer.requestLayout();
                }
            } else if (item.getItemType() == 12) { // search result header
                SearchResultHeader searchResultHeader = (SearchResultHeader) item;
                if (searchResultHeader.type == SearchResultHeader.HeaderType.Top) {
                    final SearchHeaderViewHolder holder;
                    if (convertView != null) {
                        holder = (SearchHeaderViewHolder) convertView.getTag();
                        v = convertView;
                    } else {
                        v = inflater.inflate(R.layout.content_drawer_row_search_header, parent, false);
                        holder = new SearchHeaderViewHolder();
                        holder.icon = (FLMediaView) v.findViewById(R.id.icon);
                        holder.title = (TextDisplay) v.findViewById(R.id.title);
                        v.setTag(holder);
                    }

                    holder.title.setText(searchResultHeader.title);
                    // The service icon is shown only when a config exists for the header's service
                    // and has an icon; otherwise the icon view is hidden.
                    ConfigService configService = FlipboardManager.getInstance().getConfigService(searchResultHeader.service);
                    if (configService != null && configService.getIcon() != null) {
                        ImageRequest imageRequest = ImageManager.createRequestBuilder(inflater.getContext())
                                .load(configService.getIcon());
                        imageRequest.into(holder.icon);
                        holder.icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.icon.setVisibility(View.GONE);
                    }
                } else {
                    final SearchTitleViewHolder holder;
                    if (convertView != null) {
                        holder = (SearchTitleViewHolder) convertView.getTag();
                        v = convertView;
                    } else {
                        v = inflater.inflate(R.layout.content_drawer_row_header, parent, false);
                        holder = new SearchTitleViewHolder();
                        holder.title = (TextDisplay) v.findViewById(R.id.title);
                        v.setTag(holder);
                    }
                    // Drops a leading category-list prefix from the title and trims it. For
                    // example, the title "News Tech" with categoryList "News" shows "Tech"; a
                    // title without that prefix is shown unchanged.
                    String titleWithService = searchResultHeader.title;
                    if (titleWithService.startsWith(searchResultHeader.categoryList)) {
                        String updatedTitle = titleWithService.substring(searchResultHeader.categoryList.length()).trim();
                        titleWithService = updatedTitle;
                    }
                    holder.title.setText(titleWithService);
                }
            } else {
                final RowViewHolder holder;
                if (convertView != null) {
                    holder = (RowViewHolder) convertView.getTag();
                    // cancel an existing image request, if any
                    holder.icon.reset();
                    v = convertView;
                } else {
                    v = inflater.inflate(R.layout.content_drawer_row_default, parent, false);
                    holder = new RowViewHolder();
                    v.setTag(holder);
                    holder.topText = (TextDisplay) v.findViewById(R.id.toptext);
                    holder.topSuffix = (TextDisplay) v.findViewById(R.id.toptext_suffix);
                    holder.bottomText = (TextDisplay) v.findViewById(R.id.bottomtext);
                    holder.verifiedImage = (FLMediaView) v.findViewById(R.id.verified_image);
                    holder.icon = (FLMediaView) v.findViewById(R.id.listview_icon);
                    holder.unreadCount = (TextDisplay) v.findViewById(R.id.unreadCount);
                    holder.followButton = (FollowButton) v.findViewById(R.id.follow_button);
                    holder.layoutRoot = v.findViewById(R.id.content_drawer_row_default_layout);
                    holder.rootContainer = (ViewGroup) v.findViewById(R.id.content_drawer_row_root);
                }

                // Only ConfigSection items get a follow button. The user's existing Section with
                // that remote id is used when found; otherwise a new Section is built from the
                // remote id and the item's title.
                boolean isArticleItem = false;
                String remoteId = null;
                ConfigSection sectionListItem = null;
                if (item instanceof ConfigSection) {
                    isArticleItem = true;
                    sectionListItem = (ConfigSection) item;
                    remoteId = String.valueOf(sectionListItem.remoteid);
                }
                if (isArticleItem) {
                    Section section = FlipboardManager.getInstance().getCurrentUser().findSectionById(remoteId);
                    if (section == null) {
                        if (remoteId != null) {
                            section = new Section(remoteId, null, item.getTitle(), null, null, false);
                        }
                    }
                    if (section != null) {
                        holder.followButton.setVisibility(View.VISIBLE);
                        holder.followButton.setSection(section);
                        final Section passedSection = section;
                        // Tapping the row body opens the bound section through
                        // SectionClickListener.
                        holder.layoutRoot.setOnClickListener(new SectionClickListener(this, passedSection));
                    } else {
                        holder.followButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.followButton.setVisibility(View.GONE);
                }
                TextDisplay topText = holder.topText;
                TextDisplay bottomText = holder.bottomText;
                FLMediaView icon = holder.icon;

                if (topText != null) {
                    topText.setText(item.getName());
                    // Disabled items get the grey subtitle colour instead of the title colour.
                    topText.setTextColor(ContextCompat.getColor(activity, item.isDisabled() ? R.color.content_drawer_subtitle_grey : R.color.content_drawer_title));
                }
                if (bottomText != null) {
                    // A null or empty description hides the bottom line instead of showing an
                    // empty one.
                    if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                        bottomText.setVisibility(View.VISIBLE);
                        bottomText.setText(item.getDescription());
                    } else {
                        bottomText.setVisibility(View.GONE);
                    }
                }
                // Icon lookup order: first the icon string as a drawable resource name in this
                // app's package (getIdentifier returns 0 when there is none), then an http URL
                // loaded through ImageManager with profile feeds cropped to a circle. Any other
                // string hides the icon.
                if (icon != null && item.getIcon() != null) {
                    icon.setVisibility(View.VISIBLE);
                    final int res = activity.getResources().getIdentifier(item.getIcon(), "drawable", packageName);
                    if (res != 0) {
                        icon.setBitmap(res);
                    } else if (item.getIcon() != null) {
                        // The "http" prefix also matches "https" addresses.
                        if (item.getIcon().startsWith("http")) {
                            final ImageRequestBuilder requestBuilder = ImageManager.createRequestBuilder(inflater.getContext());
                            if (item instanceof ConfigSection) {
                                ConfigSection configSection = (ConfigSection) item;
                                if ("profile".equals(configSection.feedType)) {
                                    requestBuilder.circleCrop();
                                }
                            }
                            requestBuilder.load(item.getIcon()).into(icon);
                        } else {
                            icon.reset();
                            icon.setVisibility(View.GONE);
                        }
                    } else if (item instanceof ConfigSection) {
                        ConfigSection configSection = (ConfigSection) item;
                        if (configSection.remoteid != null) {
                            ConfigService flService = FlipboardManager.getInstance().getConfigService(String.valueOf(configSection.remoteid));
                            if (flService != null) {
                                final ImageRequestBuilder requestBuilder = ImageManager.createRequestBuilder(inflater.getContext());
                                if ("profile".equals(configSection.feedType)) {
                                    requestBuilder.circleCrop();
                                }
                                requestBuilder.load(flService.getIcon()).into(icon);
                            }
                        } else {
                            icon.reset();
                            icon.setVisibility(View.GONE);
                        }
                    }
                    // The icon size is forced to row_icon_size, whichever source supplied the
                    // image.
                    ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                    layoutParams.width = activity.getResources().getDimensionPixelSize(R.dimen.row_icon_size);
                    layoutParams.height = activity.getResources().getDimensionPixelSize(R.dimen.row_icon_size);
                } else {
                    icon.setVisibility(View.GONE);
                }

                // The suffix is set to null when absent, so a recycled row does not keep the
                // previous item's suffix.
                TextDisplay topSuffix = holder.topSuffix;
                if (topSuffix != null) {
                    String titleSuffix = item.getTitleSuffix();
                    if (titleSuffix != null) {
                        topSuffix.setText(titleSuffix);
                    } else {
                        topSuffix.setText(null);
                    }
                }

                // The service config for the item's service string drives both the verified badge
                // image and whether unread counts appear.
                ConfigService flService = FlipboardManager.getInstance().getConfigService(String.valueOf(item.getService()));
                FLMediaView verifiedImage = holder.verifiedImage;
                if (verifiedImage != null) {
                    // The badge appears only for verified items that name a service; its image URL
                    // comes from that service's config.
                    if (item.isVerified() && item.getService() != null) {
                        ImageRequest imageRequest = ImageManager.createRequestBuilder(inflater.getContext())
                                .load(flService.getVerifiedImageURLOrDefault());
                        imageRequest.into(verifiedImage);
                        verifiedImage.setVisibility(View.VISIBLE);
                    } else {
                        verifiedImage.setVisibility(View.GONE);
                    }
                }

                TextDisplay unreadCount = holder.unreadCount;
                // The unread badge caps at "999+" for counts of 1000 or more. For example, 1500
                // shows "999+", 42 shows "42", and 0 hides the badge.
                if (flService.supportsUnreadCounts) {
                    if (item.getUnreadCount() > 0) {
                        String unreadCountText = "";
                        if (item.getUnreadCount() >= 1000) {
                            unreadCountText = "999+";
                        } else {
                            unreadCountText = Integer.toString(item.getUnreadCount());
                        }
                        unreadCount.setText(unreadCountText);
                        unreadCount.setVisibility(View.VISIBLE);
                    } else {
                        unreadCount.setVisibility(View.GONE);
                    }
                } else {
                    unreadCount.setVisibility(View.GONE);
                }

                // Applied last, so it overrides any icon visibility set by the steps above.
                if (item.hideImageURL()) {
                    icon.setVisibility(View.GONE);
                }
            }
            // INVISIBLE keeps the row's height in the list. VISIBLE is set explicitly because a
            // recycled view may have been hidden for another item.
            if (item.isInvisible()) {
                v.setVisibility(View.INVISIBLE);
            } else {
                v.setVisibility(View.VISIBLE);
            }
            return v;
        } else {
            return convertView;
        }
    }

    public void removeLoadingItem() {
        // Does nothing when no loading row is present; otherwise it removes the row by identity
        // and clears the field, so addLoadingItem can add one again.
        checkUiThread();
        if (loadingItem != null) {
            items.remove(loadingItem);
            loadingItem = null;
            notifyDataSetChanged();
        }
    }

    public void addLoadingItem() {
        checkUiThread();
        // Appends a single loading row, titled with the loading string, at the end of the list;
        // repeated calls add nothing while one is present.
        if (loadingItem == null) {
            loadingItem = new SectionListItem();
            loadingItem.setTitle(activity.getString(R.string.loading));
            items.add
                    (loadingItem);
            notifyDataSetChanged();
        }
    }

    private static List<ContentDrawerListItem>
    filterFolders(List<ContentDrawerListItem> items) {
        List<ContentDrawerListItem> filteredItems = new ArrayList<ContentDrawerListItem>
                (items);
        List<ContentDrawerListItem> folderList = new ArrayList<>();
        for (ContentDrawerListItem item : filteredItems) {
            if ((item instanceof ConfigFolder) && ((ConfigFolder) item).remoteid != null) {
                folderList.add(item);
            }
        }
        return folderList;
    }

    public void addItem(ContentDrawerListItem item) {
        // Appends one item at the end without the folder filter that setItems applies.
        checkUiThread();
        items.add(item);
        notifyDataSetChanged();
    }

    public void setItems(List<ContentDrawerListItem> items) {
        // Replaces the contents in place, so the backing list stays the same object. With
        // showOnlyFolders set, only folders with remote ids survive. A null argument is logged and
        // ignored, leaving the current rows.
        checkUiThread();
        if (items != null) {
            if (this.showOnlyFolders) {
                items = filterFolders(items);
            }
            this.items.clear();
            this.items.addAll(items);
            // Any carousel held belongs to the old rows; getView sets the field again when the new
            // list's carousel row is drawn.
            carouselView = null;
            notifyDataSetChanged();
        } else {
            Logger.MAIN.warn("Tried to setItems to a null list in content drawer, ignoring");
        }
    }

    /**
     * Cached child views stored in a row's tag, so rebinding skips findViewById; used for plain
     * header rows.
     */
    static class HeaderViewHolder {
        TextDisplay title;
    }

    /**
     * Holder for top-level search headers, whose icon shows the service's icon.
     */
    static class SearchHeaderViewHolder {
        FLMediaView icon;
        TextDisplay title;
    }

    /**
     * Holder for headers with a guide switcher; title and arrow both carry the shared click
     * listener.
     */
    static class HeaderWithSwitcherViewHolder {
        FLTextView title;
        ImageView arrow;
    }

    /**
     * Holder for non-top search headers, which reuse the plain header layout.
     */
    static class SearchTitleViewHolder {
        TextDisplay title;
    }

    /**
     * Shared by account, guide switcher and default rows. Account rows fill icon, texts and
     * rootContainer, guide switcher rows fill only the texts and rootContainer, and default rows
     * fill every field.
     */
    static class RowViewHolder {
        FLMediaView icon;
        TextDisplay topText;
        TextDisplay topSuffix;
        TextDisplay bottomText;
        FLMediaView verifiedImage;
        TextDisplay unreadCount;
        FollowButton followButton;
        ViewGroup rootContainer;
        View layoutRoot;
    }


    /**
     * Holds the three tiles of a brick row. Tiles two and three are shown or hidden by brick kind,
     * and each gradient is hidden when its tile shows no caption.
     */
    static class BrickViewHolder {
        FLMediaView firstImage;
        FLMediaView secondImage;
        FLMediaView thirdImage;

        View secondTile;
        View thirdTile;

        LinearLayout imageContainer;

        FLStaticTextView firstTitle;
        FLStaticTextView secondTitle;
        FLStaticTextView thirdTitle;

        FLStaticTextView firstAuthor;
        FLStaticTextView secondAuthor;
        FLStaticTextView thirdAuthor;

        View firstGradient;
        View secondGradient;
        View thirdGradient;

        FLStaticTextView subheadText;
        View subheadDivider;
    }
}
