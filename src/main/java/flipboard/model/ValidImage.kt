/*
 * Holds up to four URL variants of one image with its original size, and picks the variant that
 * best fits a display size. Outside code can only build it through create, which rejects an image
 * with no non-blank URL. On first use, sortedAvailableImages pairs each variant with the size it
 * is assumed to have, via wrap. getBestFitUrl and largestAvailableUrl then search that list.
 * aspectRatio and isLandscape depend only on the original dimensions.
 */
package flipboard.model

import kotlin.math.roundToInt

/**
 * Model class which holds references to a given image with a few helper functions.
 */
class ValidImage private constructor(
        private val smallURL: String? = null,
        private val mediumURL: String? = null,
        private val largeURL: String? = null,
        private val xlargeURL: String? = null,
        var originalWidth: Int = DEFAULT_WIDTH,
        var originalHeight: Int = DEFAULT_HEIGHT,
        var attribution: String? = null,
        var canSaveImage: Boolean = true,
        val dominantColors: IntArray = IntArray(0),
        val isStill: Boolean = true,
        val focus: Focus? = null,
        val noCrop: Boolean = false
) {

    /**
     * This is computed once, on first use, so later changes to originalWidth or originalHeight do
     * not change it. With known dimensions, the variants keep the order S, M, L, XL and blank ones
     * are dropped. Each size is capped by a larger limit, so the sizes never shrink along the
     * list, and a first-fit search finds the smallest variant that is large enough. Without
     * dimensions, the list has one entry: the first non-null URL of large, medium, small, xlarge.
     * This entry relies on create having ensured that some URL exists.
     */
    private val sortedAvailableImages: List<ImageWithSize> by lazy {
        if (originalWidth > 0 && originalHeight > 0) {
            listOfNotNull(
                    wrap(smallURL, Size.S),
                    wrap(mediumURL, Size.M),
                    wrap(largeURL, Size.L),
                    wrap(xlargeURL, Size.XL)
            )
        } else listOf(ImageWithSize(
                listOfNotNull(
                        largeURL, mediumURL, smallURL, xlargeURL
                ).first(),
                originalWidth, originalHeight
        ))
    }

    private class ImageWithSize(val url: String, val width: Int, val height: Int)

    @Suppress("SpellCheckingInspection")
    enum class Size { S, M, L, XL }

    /**
     * A blank URL yields null, so listOfNotNull drops that variant. XL is taken to be the original
     * size.
     */
    private fun wrap(url: String?, size: Size): ImageWithSize? {
        if (url.isNullOrBlank()) return null
        val maxImageDimension = when (size) {
            Size.S -> MAXIMUM_IMAGE_DIMENSION_SMALL
            Size.M -> MAXIMUM_IMAGE_DIMENSION_MEDIUM
            Size.L -> MAXIMUM_IMAGE_DIMENSION_LARGE
            Size.XL -> return ImageWithSize(url, originalWidth, originalHeight)
        }
        // Float division keeps the aspect ratio. For 1200x1600 at the medium limit of 500,
        // min(0.4167, 0.3125) = 0.3125 gives 375x500. A scale of 1 or more means the original
        // already fits, so it is never scaled up.
        val scale = (maxImageDimension / originalWidth).coerceAtMost(maxImageDimension / originalHeight)
        return if (scale >= 1) {
            ImageWithSize(url, originalWidth, originalHeight)
        } else {
            ImageWithSize(url, (originalWidth * scale).roundToInt(), (originalHeight * scale).roundToInt())
        }
    }

    /**
     * Gives 0 when either dimension is not positive, which makes isLandscape false.
     */
    fun aspectRatio(): Float {
        return if (originalWidth > 0 && originalHeight > 0) {
            1f * originalWidth / originalHeight
        } else 0f
    }

    /**
     * Returns the best url for the given image.
     * Best effort will be made to fit the following dimensions and pixels per inch for the most appropriate image.
     */
    fun getBestFitUrl(width: Int, height: Int, widthPpi: Float, heightPpi: Float): String {
        // Above 210 ppi, the needed pixels are scaled down to what 210 ppi would need. A height of
        // 1000 at 420 ppi needs only 500. At or below 210 ppi, the value stays unchanged; toInt
        // truncates.
        val requiredHeight = (height / heightPpi * heightPpi.coerceAtMost(MAXIMUM_REQUIRED_PPI)).toInt()
        val requiredWidth = (width / widthPpi * widthPpi.coerceAtMost(MAXIMUM_REQUIRED_PPI)).toInt()
        val imageToUse =
                sortedAvailableImages.firstOrNull { it.width >= requiredWidth && it.height >= requiredHeight }

        // When no variant is large enough, it falls back to the last and largest one.
        return (imageToUse ?: sortedAvailableImages.last()).url
    }

    /**
     * Returns the largest available image variant.
     */
    val largestAvailableUrl: String get() = sortedAvailableImages.last().url

    /**
     * Returns true if the image is to be considered a landscape image otherwise false.
     */
    val isLandscape: Boolean
        get() = aspectRatio() >= MINIMUM_ASPECT_RATIO_FOR_LANDSCAPE

    companion object {
        /**
         * Creates a [ValidImage] object in a safe manner.
         * Returns null if none of the URLs is set.
         */
        fun create(
                smallURL: String? = null,
                mediumURL: String? = null,
                largeURL: String? = null,
                xlargeURL: String? = null,
                width: Int = DEFAULT_WIDTH,
                height: Int = DEFAULT_HEIGHT,
                attribution: String? = null,
                allowsSharing: Boolean = true,
                dominantColors: IntArray = IntArray(0),
                isStill: Boolean = true,
                focus: Focus? = null,
                noCrop: Boolean = false
        ): ValidImage? {
            // URLs that are null or blank count as absent.
            return if (listOf(smallURL, mediumURL, largeURL, xlargeURL).any { !it.isNullOrBlank() }) {
                ValidImage(
                        smallURL,
                        mediumURL,
                        largeURL,
                        xlargeURL,
                        width,
                        height,
                        attribution,
                        allowsSharing,
                        dominantColors,
                        isStill,
                        focus,
                        noCrop
                )
            } else null
        }

        private const val MAXIMUM_REQUIRED_PPI = 210f

        private const val MAXIMUM_IMAGE_DIMENSION_LARGE = 1024f // large

        /**
         * A 1600x1000 image, at a ratio of exactly 1.6, counts as landscape.
         */
        private const val MINIMUM_ASPECT_RATIO_FOR_LANDSCAPE = 1.6f // landscape

        /**
         * These defaults apply when no size is given, which makes the image portrait, with a ratio
         * of 0.75.
         */
        private const val DEFAULT_WIDTH = 1200
        private const val DEFAULT_HEIGHT = 1600

        private const val MAXIMUM_IMAGE_DIMENSION_MEDIUM = 500f // medium
        private const val MAXIMUM_IMAGE_DIMENSION_SMALL = 240f // small
    }
}
