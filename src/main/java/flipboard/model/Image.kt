package flipboard.model

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import app.util.DisplayUtils
import json.store.JsonBean

/**
 * Holds the URLs for multiple scaled versions of a single image.
 */
data class Image(
        val smallURL: String? = null, // 240 px
        val mediumURL: String? = null, // 500 px
        val largeURL: String? = null, // 1024px
        val xlargeURL: String? = null,
        val videoURL: String? = null,
        var original_width: Int = 0,
        var original_height: Int = 0,
        var original_hints: String? = null,
        var original_features: String? = null,
        var attribution: String? = null,
        var canSaveImage: Boolean = true
) : JsonBean() {

    /**
     * Drawable holding the image, if one has been set.
     */
    @Transient
    var drawable: Drawable? = null

    enum class Size {
        NA, S, M, L, XL
    }

    /**
     * Calculates the scaled width and height of the image for the small, medium and large sizes.
     */
    private fun initScaledDimensions() {
        // pick the scaling factor that fits both the width and the height of the image within the limit
        val smallRatio = Math.min(
                MAXIMUM_IMAGE_DIMENSION_SMALL.toFloat() / original_width,
                MAXIMUM_IMAGE_DIMENSION_SMALL.toFloat() / original_height)

        if (smallRatio >= 1.0f) {
            // the image already fits within the limit, so keep its original size
            smallWidth = original_width
            smallHeight = original_height
        } else {
            // otherwise calculate scaled size & add +.5f for proper rounding
            smallWidth = (original_width * smallRatio + 0.5f).toInt()
            smallHeight = (original_height * smallRatio + 0.5f).toInt()
        }

        // similar logic for medium
        val mediumRatio = Math.min(
                MAXIMUM_IMAGE_DIMENSION_MEDIUM.toFloat() / original_width,
                MAXIMUM_IMAGE_DIMENSION_MEDIUM.toFloat() / original_height)

        if (mediumRatio >= 1.0f) {
            mediumWidth = original_width
            mediumHeight = original_height
        } else {
            mediumWidth = (original_width * mediumRatio + 0.5f).toInt()
            mediumHeight = (original_height * mediumRatio + 0.5f).toInt()
        }

        // similar logic for large
        val largeRatio = Math.min(
                MAXIMUM_IMAGE_DIMENSION_LARGE.toFloat() / original_width,
                MAXIMUM_IMAGE_DIMENSION_LARGE.toFloat() / original_height)

        if (largeRatio >= 1.0f) {
            largeWidth = original_width
            largeHeight = original_height
        } else {
            largeWidth = (original_width * largeRatio + 0.5f).toInt()
            largeHeight = (original_height * largeRatio + 0.5f).toInt()
        }
        scaledDimensionsCalculated = true
    }

    private fun isSizeLargeEnough(size: Size, maxWidthInches: Int, maxHeightInches: Int): Boolean {
        if (!scaledDimensionsCalculated) {
            initScaledDimensions()
        }

        val density = DisplayUtils.displayMetrics
        val ppiX = density.xdpi
        val ppiY = density.ydpi

        // calculate the max # of pixels that could be required (be conservative with a MAXIMUM_REQUIRED_PPI limit)
        val maxHeight = (maxHeightInches / ppiY * Math.min(MAXIMUM_REQUIRED_PPI, ppiY)).toInt()
        val maxWidth = (maxWidthInches / ppiX * Math.min(MAXIMUM_REQUIRED_PPI, ppiX)).toInt()
        when (size) {
            Size.S -> return smallWidth >= maxWidth && smallHeight >= maxHeight
            Size.M -> return mediumWidth >= maxWidth && mediumHeight >= maxHeight
            Size.L -> return largeWidth >= maxWidth && largeHeight >= maxHeight
            else -> return true
        }
    }

    // sorted list (ascending) of all URL sizes that are available
    @delegate:Transient
    private val sortedAvailableImages by lazy {
        // pairs a non-blank URL with its size, or gives null
        val availableImage = { url: String?, size: Size ->
            url?.takeIf { !it.isBlank() }?.let { Pair(it, size) }
        }
        listOfNotNull(
            availableImage(smallURL, Size.S),
            availableImage(mediumURL, Size.M),
            availableImage(largeURL, Size.L),
            availableImage(xlargeURL, Size.XL)
        )
    }

    /**
     * The size of the largest available URL, or [Size.NA] if there is none.
     */
    private fun largestAvailableSize() = sortedAvailableImages.lastOrNull()?.second ?: Size.NA

    @Transient
    private var scaledDimensionsCalculated = false
    @Transient
    private var smallWidth = -1
    @Transient
    private var smallHeight = -1
    @Transient
    private var mediumWidth = -1
    @Transient
    private var mediumHeight = -1
    @Transient
    private var largeWidth = -1
    @Transient
    private var largeHeight = -1

    /**
     * Colors listed in the "domcolor-" hint as dash-separated hex values.
     */
    @delegate:Transient
    val dominantColors by lazy {
        original_hints?.indexOf("domcolor-")?.takeIf { it > -1 }?.let {
            val hints = original_hints ?: ""
            val index = hints.indexOf(",", it).takeIf { it != -1 } ?: hints.length
            hints.substring(it + "domcolor-".length, index).split("-".toRegex()).dropLastWhile { it.isEmpty() }.map {
                Color.parseColor("#$it")
            }
        }?.toIntArray() ?: IntArray(0)
    }

    /**
     * The aspect ratio of the image.
     * @return Width divided by height. 0 is returned if the aspect ratio cannot be determined.
     */
    fun aspectRatio() = if (original_width > 0 && original_height > 0) original_width * 1.0f / original_height else 0f

    /**
     * Tests whether it is valid to use the image for a full bleed.
     */
    fun canShowFullBleed() = original_hints?.let {
       !(it.contains("graphic") || it.contains("tiny") || it.contains("nocrop"))
    } ?: true

    /**
     * Tests whether it is valid to use the image for a cover.
     */
    fun canShowOnCover() = largestAvailableSize() > Size.S

    /**
     * Retrieves the image with the smallest suitable size.
     * @param maxWidthInches  Maximum width at which this image could be displayed.
     * @param maxHeightInches Maximum height at which this image could be displayed.
     */
    fun getBestFitUrl(maxWidthInches: Int, maxHeightInches: Int) = sortedAvailableImages.firstOrNull {
        isSizeLargeEnough(it.second, maxWidthInches, maxHeightInches)
    }?.first ?: largestAvailableUrl

    /**
     * Determines the (x,y) coordinates of the image's "best focus".
     * @return A point holding the coordinates of the image focus relative to the image width and height.
     */
    @Transient
    var focus: PointF? = null
        get() {
            if (field != null) {
                return field
            }
            val hints = original_hints ?: return null
            val focusIndex = hints.indexOf("focus-")
            if (focusIndex >= 0) {
                try {
                    val start = focusIndex + "focus-".length
                    val mid = hints.indexOf('-', start)
                    var end = hints.indexOf(',', mid + 1)
                    val focusX = Integer.parseInt(hints.substring(start, mid))
                    if (end < 0) {
                        end = hints.length
                    }
                    val focusY = Integer.parseInt(hints.substring(mid + 1, end))
                    field = PointF(focusX * 1.0f / original_width, focusY * 1.0f / original_height)
                } catch (e: NumberFormatException) {
                    // malformed focus hint: no focus
                }
            }
            return field
        }
        private set


    /**
     * Retrieves the medium image if available, then the large image, then the small image.
     */
    val image: String?
        get() = mediumURL ?: largeURL ?: smallURL

    /**
     * Retrieves the largest available image URL, or null if one does not exist.
     */
    val largestAvailableUrl: String?
        get() = sortedAvailableImages.lastOrNull()?.first

    /**
     * Number of pixels in the source image (height * width).
     */
    val numPixels: Int
        get() = original_width * original_height

    /**
     * Retrieves the smallest available image URL.
     */
    val smallestAvailableUrl: String?
        get() = sortedAvailableImages.firstOrNull()?.first

    /**
     * Same as [smallestAvailableUrl].
     */
    val smallestUrl: String?
        get() = smallestAvailableUrl

    /**
     * Tests for valid dimensions (width and height).
     * @return True if width and height both exist, false otherwise.
     */
    fun hasValidDimensions() = original_width > 0 && original_height > 0

    /**
     * Tests whether an image has any valid URLs available. This is NOT equivalent to [isValid] since this may return
     * `false` even if the image has an existing drawable object.
     * @return True if any of small/medium/large/xlarge are present, false otherwise.
     */
    fun hasValidUrl() = sortedAvailableImages.isNotEmpty()

    /**
     * Test for a graphic image type.
     */
    fun isGraphic() = original_hints?.contains("graphic") ?: false

    /**
     * Test whether the image should be considered to be landscape orientation.
     * @return True if the aspect ratio is at or beyond 1.6, false otherwise. If the image orientation could not be
     * determined (insufficient information), this is also returned as false.
     */
    fun isLandscape() = aspectRatio() >= 1.6f

    /**
     * Test for a "still photography" image type.
     */
    fun isStill() = original_hints?.contains("still") ?: false

    /**
     * Tests if an image is "valid": it has a URL or a drawable.
     */
    fun isValid() = hasValidUrl() || drawable != null

    /**
     * Test whether the image carries the "nocrop" hint.
     */
    fun noCrop() = original_hints?.contains("nocrop") ?: false

    companion object {
        private const val MAXIMUM_IMAGE_DIMENSION_SMALL = 240

        private const val MAXIMUM_IMAGE_DIMENSION_MEDIUM = 500

        private const val MAXIMUM_IMAGE_DIMENSION_LARGE = 1024

        private const val MAXIMUM_REQUIRED_PPI =  210.0f
    }
}
