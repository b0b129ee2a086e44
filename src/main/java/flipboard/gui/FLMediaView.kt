/*
 * Shows an image, which may be animated, or a video inside a frame whose children are created
 * lazily: an image view, a busy indicator for download progress, a download button for on-demand
 * loading, and a video controller. Content setters go through getOrCreateImageView. check, also
 * reached through animate, starts or stops an Animatable drawable and the video session. When a
 * source size is set, onMeasure sizes the frame to the source's aspect ratio and measures each
 * created child against that size. reset clears the content and the source size, so measuring
 * falls back to FrameLayout's own rules.
 */
package flipboard.gui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.resources.ColorResources
import app.resources.DimenIds
import app.resources.DrawableIds
import app.base.Checker
import app.rx.LifecycleTransformer
import flipboard.app.flip.AppEvents
import flipboard.util.ImageManager
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * This view is used to display images that may be animated, as well as video.
 */
class FLMediaView : FrameLayout, Checker, View.OnClickListener {
    /**
     * Each child stays null until its getOrCreate method, or getVideoComponent for video, builds
     * it. Methods that only update children use safe calls, so children that don't exist are
     * skipped.
     */
    private var busyView: FLBusyView? = null
    private var loadView: FLChameleonImageView? = null
    private var imageView: ImageView? = null
    private var videoComponent: VideoPlayerController? = null
    /**
     * Pending request kept until the download button is clicked. It is cleared once used or by
     * reset.
     */
    private var onDemandLoader: ImageManager.ImageRequest? = null
    /**
     * Zero means unknown. onMeasure uses aspect sizing only when both values are positive.
     */
    private var sourceWidth: Int = 0
    private var sourceHeight: Int = 0
    /**
     * Returns true if the media is considered animating/current.
     */
    var isAnimating = false
        private set
    /**
     * startAnimatedDrawable does nothing until this is true.
     */
    private var windowAttached = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private fun startAnimatedDrawable() {
        val view = imageView
        // Called only from onAttachedToWindow, so it sees only the drawable present at attach
        // time, and only if that drawable is Animatable.
        if (windowAttached && view != null && view.getDrawable() is Animatable) {
            // App events that pass FlipStartedFilter are handed to a StopAnimationConsumer for the
            // image view. The subscription is bound to this view's lifecycle through
            // LifecycleTransformer.bindToView.
            val filterObservable = AppEvents.events().filter(FlipStartedFilter)
            filterObservable.subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(StopAnimationConsumer((view)))
                    .compose(LifecycleTransformer.bindToView(this))
                    .subscribe();
        }
    }

    private fun getOrCreateBusyView(): FLBusyView {
        var busyView = this.busyView
        if (busyView == null) {
            // Created on the first in-range progress value, centered at the busy view size
            // dimension, and added only once.
            busyView = FLBusyView(context, null, android.R.style.Widget_Holo_Light_ProgressBar_Large)
            this.busyView = busyView
            val busyViewSize = getResources().getDimensionPixelSize(DimenIds.fltoolbar_busyview_size)
            busyView.setLayoutParams(FrameLayout.LayoutParams(busyViewSize, busyViewSize, Gravity.CENTER))
            addView(busyView)
        }
        return busyView
    }

    private fun getOrCreateLoadView(): View {
        var loadView = this.loadView
        if (loadView == null) {
            loadView = FLChameleonImageView(context)
            this.loadView = loadView
            loadView.setImageResource(DrawableIds.icon_download)
            // White when idle and light gray when pressed. The checked colors follow these two.
            loadView.setDefaultAndPressedColors(ContextCompat.getColor(getContext(), ColorResources.white), ContextCompat.getColor(getContext(), ColorResources.gray_light))
            loadView.setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            // Clicks reach onClick below, which starts the pending load.
            loadView.setOnClickListener(this)
            addView(loadView)
        }
        return loadView
    }

    /**
     * Set the source size in pixels. This is used by the view when measuring,
     * which will aspect correct the image with the source size.
     */
    fun setSourceSize(width: Int, height: Int) {
        // No layout is requested here. The size is used at the next measure pass.
        sourceWidth = width
        sourceHeight = height
    }

    /**
     * Returns the Drawable object associated with the widget.
     */
    fun getDrawable(): Drawable? {
        return imageView?.drawable
    }

    fun getOrCreateImageView(): ImageView {
        var imageView = this.imageView
        if (imageView == null) {
            imageView = ImageView(context)
            this.imageView = imageView
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            addView(imageView)
        }
        return imageView
    }

    /**
     * Return the video component for this view. This will create it if
     * necessary.
     */
    fun getVideoComponent(): VideoPlayerController {
        var videoComponent = this.videoComponent

        if (videoComponent == null) {
            videoComponent = VideoPlayerController.create(this)
            this.videoComponent = videoComponent
        }

        return videoComponent
    }

    /**
     * Starts or stops the animation of the media.
     */
    override fun check(animationIntention: Boolean): Boolean {
        // The flag is stored even when there is no image or video, so isAnimating reports the
        // intention. The return value is that same flag.
        isAnimating = animationIntention
        val imageView = imageView
        imageView?.let {
            val animatable = it.getDrawable() as? Animatable;
            animatable?.let {
                if (isAnimating) {
                    animatable.start()
                } else {
                    animatable.stop()
                }
            }
        }
        // The video session is updated only if a video component was created.
        videoComponent?.setSessionActive(isAnimating);
        return isAnimating
    }

    /** Starts or stops the animation of the media (the same as [check]). */
    fun animate(active: Boolean) {
        check(active)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        windowAttached = true
        startAnimatedDrawable()
    }

    override fun onClick(v: View) {
        // Works once: the request skips the cache, loads into this view and is then dropped. A
        // second click does nothing until setOnDemandImageUrl is called again.
        onDemandLoader?.let {
            it.noCache();
            it.into(this);
            loadView?.setVisibility(View.INVISIBLE)
            onDemandLoader = null;
        }
    }


    override protected fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example with source 1600x900, width EXACTLY 1080 and height AT_MOST 500: height is
        // 1080*900/1600 = 607 by integer division, capped to 500, so the frame is 1080x500.
        if (sourceWidth > 0 && sourceHeight > 0) {
            var width = 0
            var height = 0
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                width = MeasureSpec.getSize(widthMeasureSpec)
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                    height = MeasureSpec.getSize(heightMeasureSpec)
                } else {
                    height = width * sourceHeight / sourceWidth
                    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                        height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec))
                    }
                }
            } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                // Only the height is exact, so the width follows the ratio. With source 1600x900,
                // a height of 900 gives a width of 1600, which is then capped by any AT_MOST
                // width.
                height = MeasureSpec.getSize(heightMeasureSpec)
                width = height * sourceWidth / sourceHeight
                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                    width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec))
                }
            } else {
                // Neither side is exact, so the source size is used as it is. Each side is capped
                // separately by an AT_MOST limit, so capping one side does not shrink the other,
                // and UNSPECIFIED leaves a side uncapped.
                width = sourceWidth
                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                    width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec))
                }
                height = sourceHeight
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec))
                }
            }

            imageView?.let {
                // The image fills the computed size exactly, while the video controller may use
                // less. The busy and load views are measured against the parent's original specs.
                it.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }

            videoComponent?.let {
                it.measureViews(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }

            busyView?.let {
                measureChild(it, widthMeasureSpec, heightMeasureSpec);
            }

            loadView?.let {
                measureChild(it, widthMeasureSpec, heightMeasureSpec);
            }

            setMeasuredDimension(width, height)
        } else {
            // Without a source size, the frame measures as a plain FrameLayout.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setBitmap(resID: Int) {
        getOrCreateImageView().setImageResource(resID)

    }

    fun setDownloadProgress(percentDone: Float) {
        // Progress in [0, 1), such as 0.5, shows the busy view. A value of 1 or more, or a
        // negative value, hides it, and no busy view is created just to be hidden.
        if (percentDone >= 0f && percentDone < 1f) {
            val busyView = getOrCreateBusyView()
            busyView.setVisibility(View.VISIBLE)
            busyView.setProgressPercent(percentDone)
        } else {
            busyView?.setVisibility(View.INVISIBLE)
        }
    }

    override fun setForeground(foreground: Drawable?) {
        super.setForeground(foreground)
    }

    fun setDrawable(drawable: Drawable?) {
        getOrCreateImageView().setImageDrawable(drawable)
    }

    fun setImageResource(resourceID: Int) {
        getOrCreateImageView().setImageResource(resourceID)
    }

    fun setOnDemandImageUrl(onDemandLoader: ImageManager.ImageRequest) {
        this.onDemandLoader = onDemandLoader
        // Only shows the download button. The load starts when the button is clicked.
        getOrCreateLoadView().setVisibility(View.VISIBLE)
    }

    fun setScaleType(scaleType: ImageView.ScaleType) {
        // The scale type goes to the video controller once it exists and otherwise to the image
        // view, never to both.
        val videoComponent = this.videoComponent
        if (videoComponent != null) {
            videoComponent.setScaleType(scaleType)
        } else {
            getOrCreateImageView().setScaleType(scaleType)
        }
    }

    fun setBitmap(bitmap: Bitmap) {
        getOrCreateImageView().setImageBitmap(bitmap)
    }

    fun reset() {
        imageView?.setImageDrawable(null)
        videoComponent?.clear()
        busyView?.setVisibility(View.INVISIBLE)
        onDemandLoader = null
        loadView?.setVisibility(View.INVISIBLE)
        // With a zero source size, onMeasure returns to FrameLayout measuring until setSourceSize
        // is called again.
        sourceWidth = 0
        sourceHeight = 0
    }
}
