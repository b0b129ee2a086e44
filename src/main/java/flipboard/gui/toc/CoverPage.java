/*
 * Runs a cover slideshow: it gathers eligible feed items from the user's cover-stories section,
 * shuffles them, and shows one at a time with a fade plus a pan or zoom, also listing up to four
 * author names. The cycle is a chain: nextItem adds an invisible ImageView and requests its
 * bitmap, CoverImageCallback hands the result to animateIn, and animateIn posts an AdvanceTask
 * that calls nextItem again unless paused. check starts the chain when the page becomes active and
 * tears it down when it leaves. bindViews must run before attachment, since attaching uses the
 * section it loads.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.resources.DrawableIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.util.Observer;
import app.util.WebUtils;
import app.base.Checker;

import flipboard.gui.FLStaticTextView;
import flipboard.gui.TextDisplay;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.model.ItemFromServer;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section.SectionMessage;
import flipboard.util.ImageManager;
import flipboard.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

public class CoverPage extends RelativeLayout implements Checker, Observer<Section, SectionMessage, Object> {
    /**
     * Records which motion animateIn used last, so it can avoid two zooms in a row.
     */
    enum AnimationType { ZOOM, TRANSLATE_X, TRANSLATE_Y };
    /**
     * Flips on every pan so that consecutive pans on the same axis run in opposite directions.
     */
    enum TranslateDirection { NORMAL, OPPOSITE };

	static final Logger logger = Logger.getLogger("cover");

    ViewGroup imageContainer;
    private View itemDetails;
    private FLStaticTextView title;
    private ImageView authorAvatar;
    private TextDisplay authorName;
    private TextDisplay itemReason;
    private TextDisplay itemHost;
    private TextDisplay sourceNames;

    /**
     * Bundled fallback pictures that nextItem cycles through when no feed item qualifies for the
     * cover.
     */
    private static final int[] coverImages = {
        DrawableIds.cover_beanhollow,
        DrawableIds.cover_ggbridge,
        DrawableIds.cover_whitesands,
    };

	/**
	 * Eligible leaf items, rebuilt and shuffled by resetCoverStories and walked in order by
	 * nextItem.
	 */
	private final List<FeedItem> items = new ArrayList<FeedItem>();
	private Section section;

    /**
     * Incremented by each nextItem call that passes the active-and-laid-out guard; read only by
     * log output.
     */
    private int count;
	/**
	 * True halts the slideshow: AdvanceTask skips nextItem while it is set, and check posts a
	 * fresh NextItemTask only when it is set. Package-private because AdvanceTask reads it.
	 */
	boolean paused;
    /**
     * Position in items, or in coverImages when items is empty; nextItem advances it before
     * reading, so after a reset to 0 the first slide is position 1, or 0 when there is a single
     * entry.
     */
    private int index;

    /**
     * Mirrors the last value passed to check; nextItem refuses to run while it is false.
     */
    private boolean pageActive = false;

    private TimerTask timerTask;

	/**
	 * Item on screen, or null while a fallback image shows; nextItem also stores it as the view
	 * tag.
	 */
	private FeedItem currentItem;
    private TranslateDirection translateDirection;
    private AnimationType animationType;

    public CoverPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverPage(Context context) {
        super(context);
    }

    /**
     * make sure cover stories is updated whenever the section has new items
     */
    @Override
    public void update(Section section, SectionMessage message, Object object) {
        // Rebuilds only once the section finishes an update, and posts the rebuild instead of
        // running it inside the observer callback.
        if (message == SectionMessage.END_UPDATE) {
            FlipboardManager.getInstance().post(new ResetCoverTask(this));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Relies on bindViews having set section; the observer is removed again on detach so a
        // detached page gets no updates.
        section.addObserver(this);

        resetCoverStories();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        section.removeObserver(this);
    }

    public void bindViews() {
        // Starts paused so that the first check(true) posts a NextItemTask and begins the cycle.
        paused = true;

        section = FlipboardManager.getInstance().getCurrentUser().getCoverStories();

        imageContainer = (ViewGroup) findViewById(ViewIds.image_container);
        itemDetails = findViewById(ViewIds.item_details);

        title = (FLStaticTextView) findViewById(ViewIds.title);
        authorAvatar = (ImageView) findViewById(ViewIds.author_avatar);
        authorName = (TextDisplay) findViewById(ViewIds.author_name);
        itemReason = (TextDisplay) findViewById(ViewIds.item_reason);
        itemHost = (TextDisplay) findViewById(ViewIds.item_host);

        sourceNames = (TextDisplay) findViewById(ViewIds.source_names);
    }

    void resetCoverStories() {
        // Clears the old list first; a slide already on screen stays until the next nextItem call.
        items.clear();

        Set<String> authors = new HashSet<String>();
        section.prepareItems();

        ImageManager.createRequestBuilder(getContext()); // the prefetches below use the app's Picasso, which ImageManager sets up
        // collectItems fills items and the author set from every top-level item and starts
        // prefetching images.
        for (FeedItem item : section.getItems()) {
            collectItems(item, authors);
        }

        this.index = 0;

        // Shuffled so each reset presents a new order.
        Collections.shuffle(items);

        // The set holds upper-cased names, so duplicates have already collapsed; copying to a list
        // allows shuffling and indexing.
        List<String> provenance = new ArrayList<String>(authors);
        Collections.shuffle(provenance);

        // only first 4 author names plus "and more"
        if (sourceNames != null) {
            StringBuilder sb = new StringBuilder();
            // Example: 6 authors give stop = 4, so four newline-separated names followed by the
            // and-more string; 3 authors give three names and no suffix.
            int stop = Math.min(4, provenance.size());
            for (int index = 0; index < stop; index++) {
                if (index > 0) {
                    sb.append('\n');
                }
                sb.append(provenance.get(index));
            }
            if (provenance.size() > 4) {
                sb.append('\n');
                sb.append(getResources().getString(StringIds.cover_stories_provenance_and_more));
            }
            sourceNames.setText(sb);
        }

        logger.debug("resetCoverStories %,d items", items.size());
    }

    void nextItem() {
		logger.debug("nextItem count=%d, offset=%d, paused=%s", count, paused);

        // Stops the chain when the page is inactive or not yet laid out, since the sizes below
        // drive both the bitmap request and the animation; setting paused lets a later check(true)
        // restart it.
        if (!pageActive || getWidth() <= 0 || getHeight() <= 0) {
        	paused = true;
        	return;
        }

        this.paused = false;
        this.count++;

        Context context = getContext();

        if (items.size() == 0) {
            // no eligible FeedItems with images... just show generic image for now
            index = (index + 1) % coverImages.length;
            // Null marks the fallback state for getCurrent and the view tag.
            currentItem = null;

            ImageView iv = new ImageView(context);
            iv.setVisibility(INVISIBLE);
            // animateIn measures a Bitmap, so it is taken from the drawable and passed straight
            // in; no asynchronous load happens on this path.
            BitmapDrawable loaded = (BitmapDrawable)ContextCompat.getDrawable(context, coverImages[index]);
            iv.setImageDrawable(loaded);
            imageContainer.addView(iv);

            title.setText("");
            itemDetails.setVisibility(INVISIBLE);

            // Starts the animation directly, which also schedules the next AdvanceTask.
            animateIn(iv, loaded.getBitmap(), null);
        } else {
            index = (index + 1) % items.size();
            currentItem = items.get(index);

    		logger.debug("index=%d, count=%d, current=%s", index, count, currentItem);

    		ImageView iv = new ImageView(context);
    		iv.setVisibility(INVISIBLE);
    		// Appended invisible at the end of the container, so it stacks above older slides
    		// until animateIn shows it and the fade cleanup removes the rest.
    		imageContainer.addView(iv);

            // Every entry in items passed isEligibleForCover, which rejects items without an
            // image.
            Image image = currentItem.getAvailableImage();

            // The target is 125% of the page; an 800x1200 page gives 1000x1500.
            int requestWidth = getWidth() * 5 / 4;
            int requestHeight = getHeight() * 5 / 4;

            // for wide images, scale the request by the factor that fits the original
            // within 125% of the page size
            float zoomFactor = 1.0f;
            int bitmapWidth = getWidth();
            int bitmapHeight = getHeight();
            // Example: an 800x1200 page and a 2000x1000 original give ratios 0.5 and 1.5, so
            // zoomFactor is 0.5 and the bitmap is requested at 1000x500. Square, tall or
            // undimensioned images are requested at the page size.
            if (image.getOriginal_width() > 0 && image.getOriginal_height() > 0 &&
                    image.getOriginal_width() > image.getOriginal_height()) {
                float widthRatio = requestWidth / (float)image.getOriginal_width();
                float heightRatio = requestHeight / (float)image.getOriginal_height();
                zoomFactor = Math.min(widthRatio, heightRatio);
                bitmapWidth = (int) (image.getOriginal_width() * zoomFactor);
                bitmapHeight = (int) (image.getOriginal_height() * zoomFactor);
            }

            // The callback runs animateIn only while the page is attached, so the next AdvanceTask
            // is scheduled from there rather than here.
            ImageManager.createRequestBuilder(context)
                    .load(image)
                    .bitmap(bitmapWidth, bitmapHeight)
                    .subscribe(new CoverImageCallback(this, iv, image));

        	String titleText = currentItem.getStrippedTitle();
            // A null title clears the field so the previous slide's text does not linger.
            if (titleText != null) {
                title.setText(titleText);
            } else {
                title.setText("");
            }

            // avatar and name
            ItemFromServer primaryItem = currentItem.getPrimaryItem();
            // Without a valid author image URL no load is made and authorAvatar is left as it was.
            if (primaryItem.getAuthorImage() != null && primaryItem.getAuthorImage().hasValidUrl()) {
                ImageManager.ImageRequestBuilder builder = ImageManager.createRequestBuilder(context);
                builder.circleCrop();
                builder.load(primaryItem.getAuthorImage()).into(authorAvatar);
            }
            authorName.setText(primaryItem.getAuthorDisplayName());

            // reason
            itemReason.setText(currentItem.getReason() != null ? currentItem.getReason().getText() : "");

            // host
            String host = null;
            String sourceURL = currentItem.getSourceURL();
            if (sourceURL != null) {
                host = WebUtils.getHost(sourceURL);
            }
            // Shown as a slash, a space and the host; blank when there is no source URL or
            // WebUtils returns no host.
            itemHost.setText(host != null ? "/ " + host : "");

            itemDetails.setVisibility(VISIBLE);
        }

        // expose the current FeedItem through the view tag
        setTag(currentItem);
	}

    @Override
    public boolean check(boolean becomingActive) {
        logger.debug("onPageOffsetChange active=%s, paused=%s", becomingActive, paused);

        // Deactivation tears down everything on screen: animations are stopped before the views
        // are removed, and paused makes any pending AdvanceTask do nothing.
        if (!becomingActive) {
            // stop any running image animations and drop the image views
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            // Counts down so each index stays valid while the loop runs.
            int count = imageContainer.getChildCount();
            while (count-- > 0) {
                imageContainer.getChildAt(count).clearAnimation();
            }
            if (imageContainer.getChildCount() > 0) {
                imageContainer.removeAllViews();
            }

            paused = true;
        } else if (paused) {
            // Posted rather than called directly so that it runs after pageActive is set below; a
            // direct call would still see the inactive value and pause again.
            post(new NextItemTask(this));
        }

        pageActive = becomingActive;
        return becomingActive;
    }

	private void collectItems(FeedItem section, Set<String> authors) {
		// Groups and albums are containers: recursion reaches their leaf items at any depth.
		if (section.isGroup() || section.isAlbum()) {
			for (FeedItem entry : section.getItems()) {
				collectItems(entry, authors);
			}
		} else {
            if (isEligibleForCover(section)) {
                items.add(section);

                // prefetch image for this item
                String imageUrl = section.getBestUrl(FlipboardManager.getInstance().getScreenWidth(), FlipboardManager.getInstance().getScreenHeight());
                if (imageUrl != null) {
                    com.squareup.picasso.Picasso.get().load(imageUrl).fetch();
                }

                // prefetch author image for this item
                String url = section.getAuthorImage() != null ? section.getAuthorImage().getImage() : null;
                if (url != null) {
                    com.squareup.picasso.Picasso.get().load(url).fetch();
                }
            }

            // always include all author names, even of items not eligible for the cover
            ItemFromServer primaryItem = section.getPrimaryItem();
            if (primaryItem.getAuthorDisplayName() != null) {
                // Upper-cased before adding, so names differing only in case count once.
                authors.add(primaryItem.getAuthorDisplayName().toUpperCase());
            }
		}
	}

    /**
     * Rules for what's eligible in the cover stories:
     *
     * - Must not be hidden on cover and must be allowed on cover
     * - Must have an image that can show full bleed
     * - Must have dimensions of at least 350x350
     * - No nsfw
     */
    private boolean isEligibleForCover(FeedItem item) {
        // Each test returns early; the size test uses the item's original dimensions. Example: a
        // 400x300 item fails because 300 is below 350.
        if (item.getHideOnCover()) return false;
        if (item.getNsfw() > 0) return false;
        if (!item.canShowOnCover()) return false;

        Image image = item.getAvailableImage();
        if (item.getOriginalWidth() < 350 || item.getOriginalHeight() < 350) return false;
        if (image == null) return false;
        if (!image.canShowFullBleed()) return false;

        return true;
    }

    void animateIn(View iv, Bitmap loaded, Image image) {
        // Collects the fade, the optional scale and the motion into one animation that is started
        // on the view.
        AnimationSet set = new AnimationSet(true);

        // fade in
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        // When the one-second fade ends, the listener posts FadeCleanupTask to remove the older
        // slides now hidden underneath.
        fade.setAnimationListener(new FadeAnimationListener(this));
        fade.setDuration(1000);
        set.addAnimation(fade);

        // image aspect ratio
        float imageRatio = 0f;
        int imgWidth = loaded.getWidth();
        int imgHeight = loaded.getHeight();
        if (imgWidth > 0 && imgHeight > 0) {
            imageRatio = imgWidth / (float) imgHeight;
        }

        // cover aspect ratio
        float coverRatio = imageContainer.getMeasuredWidth() / (float) imageContainer.getMeasuredHeight();
        float difference = Math.abs(imageRatio - coverRatio);

        // choose zoom or pan
        float transition;
        ScaleAnimation scale = null;
        Animation slide;
        long dur;

        // match on width or height? we match real estate (ratio of image pixels drawn) instead
        if (coverRatio > imageRatio) {
            // Factor by which the image, once fitted inside the container by the ImageView, must
            // grow so it covers the container in both directions.
            transition = imageContainer.getWidth() / (float) imgWidth * imgHeight / imageContainer.getHeight();
        } else {
            // Example: a 1000x800 container (ratio 1.25) and a 2000x1000 bitmap (ratio 2.0) take
            // this branch: 800 / 1000 * 2000 / 1000 = 1.6.
            transition = imageContainer.getHeight() / (float) imgHeight * imgWidth / imageContainer.getWidth();
        }

        // zoom on images close to the cover's aspect ratio (never twice in a row), otherwise pan
        if (!(animationType != AnimationType.ZOOM &&
                           (difference < 0.2 || (difference < 1 && Math.random() > 0.2)))) {
            // Pans run 9000 ms on devices flagged as high-memory and 5500 ms otherwise.
            dur = !flipboard.activities.SettingsSectionFragment.highMemoryDevice ? 5500 : 9000;

            // Images wider than the cover pan horizontally, taller ones vertically.
            if (imageRatio > coverRatio) {
                if (translateDirection == TranslateDirection.OPPOSITE) {
                    // Moves between 0 and transition - 1 of the view's own width; with transition
                    // 1.6 that is 0.6 widths, and the next horizontal pan runs the reverse way.
                    slide = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0f, 
                            TranslateAnimation.RELATIVE_TO_SELF, transition - 1, 
                            TranslateAnimation.RELATIVE_TO_SELF, 0, 
                            TranslateAnimation.RELATIVE_TO_SELF, 0f);
                    translateDirection = TranslateDirection.NORMAL;
                } else {
                    slide = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, transition - 1,
                            TranslateAnimation.RELATIVE_TO_SELF, 0f, 
                            TranslateAnimation.RELATIVE_TO_SELF, 0, 
                            TranslateAnimation.RELATIVE_TO_SELF, 0f);
                    translateDirection = TranslateDirection.OPPOSITE;
                }

                // scale to fit
                scale = new ScaleAnimation(
                        transition, transition,
                        transition, transition,
                        TranslateAnimation.RELATIVE_TO_SELF, 1f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.5f);

                animationType = AnimationType.TRANSLATE_X;
            } else {
                if (translateDirection == TranslateDirection.OPPOSITE) {
                    slide = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0f, 
                            TranslateAnimation.RELATIVE_TO_SELF, 0, 
                            TranslateAnimation.RELATIVE_TO_SELF, 0f,
                            TranslateAnimation.RELATIVE_TO_SELF, transition - 1);
                    translateDirection = TranslateDirection.NORMAL;
                } else {
                    slide = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0f, 
                            TranslateAnimation.RELATIVE_TO_SELF, 0, 
                            TranslateAnimation.RELATIVE_TO_SELF, transition - 1,
                            TranslateAnimation.RELATIVE_TO_SELF, 0f);
                    translateDirection = TranslateDirection.OPPOSITE;
                }

                // scale to fit
                scale = new ScaleAnimation(
                        transition, transition, 
                        transition, transition, 
                        TranslateAnimation.RELATIVE_TO_SELF, 0.5f, 
                        TranslateAnimation.RELATIVE_TO_SELF, 1f);

                animationType = AnimationType.TRANSLATE_Y;
            }
            slide.setInterpolator(new AccelerateDecelerateInterpolator());
            scale.setFillBefore(true);
            scale.setFillAfter(true);
            set.addAnimation(scale);

        } else {
            // Zooms run 7000 ms on high-memory devices and 5000 ms otherwise.
            dur = !flipboard.activities.SettingsSectionFragment.highMemoryDevice ? 5000 : 7000;

            // choose a random zoom factor
            float factor = 0.25f + (float) (Math.random() / 2);

            // honor the image's focus point
            float focusX = 0.5f;
            float focusY = 0.5f;
            // The fallback path passes a null image, so it zooms about the centre.
            if (image != null) {
                PointF focus = image.getFocus();
                if (focus != null) {
                    focusX = focus.x;
                    focusY = focus.y;
                }
            }

            // Even odds between zooming in and zooming out.
            if (Math.random() > 0.5) {
                slide = new ScaleAnimation(transition, transition + factor, transition, transition + factor,
                        Animation.RELATIVE_TO_SELF, focusX, Animation.RELATIVE_TO_SELF, focusY);
            } else {
                slide = new ScaleAnimation(transition + factor, transition, transition + factor, transition,
                        Animation.RELATIVE_TO_SELF, focusX, Animation.RELATIVE_TO_SELF, focusY);
            }
            animationType = AnimationType.ZOOM;

        }
        slide.setDuration(dur);
        // Motion waits for the one-second fade to finish.
        slide.setStartOffset(1000);
        slide.setFillBefore(true);
        slide.setFillAfter(true);
        set.addAnimation(slide);

        set.setFillAfter(true);
        set.setFillBefore(true);
        iv.startAnimation(set);

        iv.setVisibility(View.VISIBLE);

        // The next slide starts 200 ms before this motion ends; a 9000 ms pan schedules
        // AdvanceTask at 9800 ms, so the new fade overlaps the old slide.
        FlipboardManager.getInstance().postDelayed(dur + 1000 - 200, new AdvanceTask(this));
    }

	public FeedItem getCurrent() {
		return currentItem;
	}

	public Section getSection() {
		return section;
	}
}
