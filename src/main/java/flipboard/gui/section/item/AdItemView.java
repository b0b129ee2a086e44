/*
 * Displays one ad tile. It picks the ad asset that best fits the view's current size, shows it
 * through the media view or a lazily added ImageView, and turns the asset's hot spots into screen
 * rectangles that taps are matched against. Binding runs once the app manager is ready and again
 * after each layout change, reading the placement given by setPlacement. Visibility reported
 * through check drives an ActiveTimer whose session callbacks start impression observation and
 * verification, then log viewed metrics and tear both down.
 */
package flipboard.gui.section.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.base.Checker;
import app.mediacontrol.NativeAdSession;
import app.resources.R;
import io.reactivex.disposables.Disposable;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLMediaView;
import flipboard.model.AdMetricValues;
import flipboard.model.FeedItem;
import flipboard.service.MetricsTracker;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActiveTimer;
import flipboard.util.ImageManager;
import flipboard.util.VideoLauncher;
import flipboard.model.Ad;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs once the manager is ready: binds the asset, re-enables drawing and tags the view with its
 * item.
 */
class AdItemBindRunnable implements Runnable {
    final AdItemView adItemView;

    AdItemBindRunnable(AdItemView adItemView) {
        this.adItemView = adItemView;
    }

    @Override
    public void run() {
        adItemView.bindAsset();
        adItemView.setWillNotDraw(false);
        adItemView.setTag(adItemView.getItem());
    }
}

/**
 * Posted after a layout change so the rebind sees the new width and height.
 */
class AdItemLayoutRunnable implements Runnable {
    final AdItemView adItemView;

    AdItemLayoutRunnable(AdItemView adItemView) {
        this.adItemView = adItemView;
    }


    @Override
    public void run() {
        adItemView.bindAsset();
    }
}


public class AdItemView extends FrameLayout implements SectionItem, Checker, ActiveTimer.Listener {

	FLMediaView mediaView;
	private ImageView imageView;
    private AdButtonGroup buttonGroup;

	/** Set while a touch sequence that started on this view is in progress */
    private boolean touchStarted;

    /**
     * Keys are screen rectangles for the current asset and size. It is null when the asset has no
     * hot spots. RectF compares by coordinates, so two hot spots with identical rectangles keep
     * only the last one put.
     */
    private Map<RectF, Ad.HotSpot> hotSpotRects;
    private Ad.Asset asset;
	private List<String> clickTrackingUrls;
	private Ad.VideoInfo videoInfo;
	/**
	 * Assigned both from the placement in bindAsset and from setVideoInfo; the touch handler reads
	 * it for metrics.
	 */
	Ad ad;
	private MetricsTracker.AdPlacement adData;
	private Section section;
	private FeedItem item;

	private final ActiveTimer visibilityHelper = new ActiveTimer(this);

	private Disposable disposable;

	/**
	 * Reset to zero at each session start and read at session end, where zero is logged as no
	 * value.
	 */
	AtomicInteger viewCount = new AtomicInteger(0);
	private NativeAdSession verificationSession = null;


	public AdItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setClipToPadding(false);
		setWillNotDraw(false);
	}

	void bindAsset() {
		int w = getWidth();
		int h = getHeight();

		// Before the first layout the size is zero, so binding waits for the pass that onLayout
		// posts.
		if (w <= 0 || h <= 0) {
			return;
		}

		adData.updateBestAsset(w, h);
        // Hot spot rectangles are rebuilt only when the chosen asset object changes, not on every
        // bind.
        if (asset != adData.asset) {
            // update hot spots
            asset = adData.asset;
            ad = adData.ad;
            hotSpotRects = null;
            if (asset.hot_spots != null) {
                // One scale factor is computed for the whole asset and applied to every hot spot.
                float scale = asset.getScaleFactor(w, h);
                hotSpotRects = new android.support.v4.util.ArrayMap<>(asset.hot_spots.size());
                for (Ad.HotSpot hs : asset.hot_spots) {
                    RectF rr = asset.getHotspotScreenRectF(hs, scale, w, h);
                    hotSpotRects.put(rr, hs);
                }
            }
        }

		if (asset != null) {
            if (asset.url != null) {
                ImageManager.createRequestBuilder(this.getContext()).load(asset.url).into(mediaView);
            } else if (asset.drawable != null) {
				// The ImageView is created once, so its scale type follows whichever asset first
				// supplied a drawable.
				if (imageView == null) {
					imageView = new ImageView(getContext());
					if (asset.allowLetterbox) {
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} else {
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
					addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					// The added ImageView would otherwise be drawn above the buttons.
					buttonGroup.bringToFront();
				}
				imageView.setImageDrawable(asset.drawable);
				if (asset.drawable instanceof BitmapDrawable) {
					BitmapDrawable bd = (BitmapDrawable) asset.drawable;
					int darkGray = ContextCompat.getColor(getContext(), R.color.gray_dark);
					// Fills letterbox or cropped edges with the bitmap's dark muted color, falling
					// back to dark gray when the palette finds none.
					int color = android.support.v7.graphics.Palette.from(bd.getBitmap()).generate().getDarkMutedColor(darkGray);
					imageView.setBackgroundColor(color);
				}
			}
		}
    }

    /**
     * Reads adData, so setPlacement must have run before this is called, as it is from setItem.
     */
    public void initVerificationSession() {
        if (adData.ad.vendor_verification_scripts != null) {
            verificationSession = NativeAdSession.NativeAdFactory.create(getView(), getContext(), adData.ad.vendor_verification_scripts, false);
        }
    }

	@Override
	public FeedItem getItem() {
		return item;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		((Activity) getContext()).registerForContextMenu(this);
		mediaView = (FLMediaView) findViewById(R.id.image);
        buttonGroup = (AdButtonGroup) findViewById(R.id.ad_buttons);

		mediaView.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_border_default, null));
		FlipboardManager.getInstance().runWhenReady(new AdItemBindRunnable(this));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			post(new AdItemLayoutRunnable(this));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStarted = true;
			break;

		case MotionEvent.ACTION_UP:
			// An up event only acts when the matching down reached this view.
			if (touchStarted) {
				// Taps are ignored while the manager reports another touch as active.
				if (!FlipboardManager.getInstance().isTouchActive()) {
					final Ad.HotSpot hotSpot = findHotSpot(event);
					if (hotSpot != null) {
						List<String> trackingUrls = hotSpot.click_tracking_urls;
						if (trackingUrls == null) {
							// A hot spot without its own tracking URLs falls back to the ad-level
							// list from the placement.
							trackingUrls = clickTrackingUrls;
						}

						// The video branch wins over the click URL, and it counts as handled even
						// when the video has no URL to launch.
						if (hotSpot.video_supported && videoInfo != null) {
							if (ad.metric_values != null) {
								MetricsTracker.logAdMetric(ad.metric_values.getTap_to_expand(), ad, true, false);
							}
							if (videoInfo.url != null) {
								VideoLauncher.launchAdVideo(getContext(), videoInfo, section);
							}
							handled = true;
						} else if (hotSpot.click_url != null) {
							final FlipboardActivity context = (FlipboardActivity) getContext();
							MetricsTracker.handleAdClick(context, section, ad, hotSpot.click_url);
							MetricsTracker.logAdClick(hotSpot.click_value, trackingUrls, ad, false);
							handled = true;
						}
					}
				}
				touchStarted = false;
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			if (touchStarted) {
				touchStarted = false;
			}
		}
		// events not consumed by a hot spot go to the default handling
		return handled || super.onTouchEvent(event);
	}
	public void setVideoInfo(Ad ad){
		this.ad = ad;
		this.videoInfo = ad.video_info;
	}

    public void setPlacement(Section section, MetricsTracker.AdPlacement ad) {
		adData = ad;
		final Ad ad2 = adData.ad;
		clickTrackingUrls = ad2.click_tracking_urls;

        final Ad.ButtonInfo buttonInfo = ad2.getButtonInfo();
        if (buttonInfo != null) {
            buttonGroup.bindButtons(section, buttonInfo, clickTrackingUrls);
            buttonGroup.setVideoInfo(ad.ad);
            buttonGroup.setVisibility(View.VISIBLE);
        } else {
            // without buttons, hide the group completely.
            buttonGroup.setVisibility(View.GONE);
        }
    }

	@Override
	public void onSessionStarted() {
        if(verificationSession != null){
            verificationSession.startSession();
            verificationSession.notifyLoaded();
        }
		// Each visibility session counts from zero.
		viewCount.set(0);
		io.reactivex.Observable<Ad> observable = MetricsTracker.ViewEventsHub.observeAds();

        AdImpressionObserver adImpressionObserver = new AdImpressionObserver(this);
		observable.subscribe(adImpressionObserver);

		// The observer is kept so onSessionEnded can dispose it and stop receiving ad view events.
		disposable= adImpressionObserver;

    }

	@Override
	public void setItem(Section section, FeedItem item) {
		this.item = item;
		this.section = section;
		// Creates a fresh verification session for the new item, using the placement already set.
		initVerificationSession();
		setTag(item);
	}

	@Override
	public void setActionClickListener(int drawableResId, OnClickListener listener) {
		// not needed
	}

    private Ad.HotSpot findHotSpot(MotionEvent event) {
        if (hotSpotRects != null) {
			// Returns the first rectangle containing the touch point. With overlapping rectangles
			// the map's iteration order decides which hot spot wins.
			for (Map.Entry<RectF,Ad.HotSpot> entry : hotSpotRects.entrySet()) {
                RectF rr = entry.getKey();
				if (rr.contains(event.getX(), event.getY()))
					return entry.getValue();
            }
        }
        return null;
	}

	@Override public boolean setTopOffset(int offset) { return false; }

	@Override
	public boolean hasActionBar() {
		return false;
	}

	@Override
	public boolean check(boolean active) {
		// Forwards visibility to the timer, which fires onSessionStarted and onSessionEnded as it
		// changes, and echoes the flag back.
		visibilityHelper.setActive(active);
		return active;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override public void onSessionEnded(long activeTimeMs) {
		AdMetricValues adViewed = ad.getMetricValues();
		if (adViewed != null && adViewed.getViewed() != null) {
			int viewed = viewCount.get();
			// For example, a count of 3 is logged as 3 with the active time, while a count of 0 is
			// passed as null.
			MetricsTracker.logAdMetricValues(adViewed.getViewed(), activeTimeMs,
					null, viewed == 0 ? null : viewed, false);

		}
        if(verificationSession != null){
            verificationSession.endSession();
            // The ended session is replaced right away so the next visibility session has one to
            // start.
            initVerificationSession();
        }
        if (disposable != null) {
           disposable.dispose();
           disposable = null;
       }
	}
}
