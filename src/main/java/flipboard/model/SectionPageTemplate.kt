package flipboard.model

/**
 * Knows info about a specific magazine layout

 * Each template has an unique name, such as "normal-1", which is referenced by section pages in magazines.
 */
class SectionPageTemplate(
    /** Template name, such as "normal-1"  */
    val name: String,
    /** Human-readable description of the template for developers.  */
    val description: String,
    /** What item types are compatible with the template,
     * such as "post", "video", "image", or "-" for no magazine items.  */
    val types: List<String>,
    /** Minimum width of a phone in density-independent pixels when this template can be used.  */
    val minWidthDp: Int = 0,
    /** Minimum height of a phone in density-independent pixels when this template can be used.  */
    val minHeightDp: Int = 0,
    /** Maximum width of a phone in density-independent pixels when this template can be used.  */
    val maxWidthDp: Int = Integer.MAX_VALUE,
    /** Maximum height of a phone in density-independent pixels when this template can be used.  */
    val maxHeightDp: Int = Integer.MAX_VALUE,
    /** Maximum allowed frequency for magazine pages that use this template.
     */
    val maxFrequency: Float = 0f,
    /** Areas occupied by each item for predefined number of items.
     * All coordinates are defined as fractions of width and height: from 0.0 to 1.0.
     */
    val areas: List<Area>,
    /** Areas occupied by each item for predefined number of items in landscape.
     * If null, [areas] is used for both portrait and landscape.
     */
    val areasLandscape: List<Area>? = null,
    /** Is this template allowed as first on a section page?  */
    val allowedAsFirstPage: Boolean = false,
    /** Is this template allowed as first on a section page for priority-ordered sections?  */
    val allowedAsFirstPageForPriorityOrdered: Boolean = false,
    val tweetList: Boolean = false,
    /** The narrowest item aspect ratio (width / height) the template takes; 0 takes any.  */
    val minAspectRatio: Float = 0f,
    /** Whether the template shows an item's image full bleed.  */
    val hasFullBleedImage: Boolean = false) {

    /** Number of items the template holds, one per area in [areas]  */
    val numberOfItems: Int
        get() = areas.size

    /**
     * Area on a page occupied by an item.
     * @param x X coordinate of top-left corner, from 0.0 (left) to 1.0 (right).
     * *
     * @param y Y coordinate of top-left corner, from 0.0 (top) to 1.0 (bottom).
     * *
     * @param width Width limit from X coordinate, from 0.0 to 1.0.
     * *
     * @param height Height limit from Y coordinate, from 0.0 to 1.0.
     */
    class Area(
            val x: Float, val y: Float, val width: Float, val height: Float,
            /**
             * Can this item be full bleed in portrait? Defaults to false if not set.
             */
            val fullBleedPortrait: Boolean = false,
            /**
             * Can this item be full bleed in landscape?
             */
            val fullBleedLandscape: Boolean = false,
            /**
             * Is this a landscape area? Set to true to break out of the rotation algorithm.
             */
            val landscapeArea: Boolean = false,
            /**
             * Is this the featured (most prominent) area of the page?
             */
            val featured: Boolean = false,
            /**
             * Is this a big area (items with images are preferred)?
             */
            val big: Boolean = false
    ) {

        fun getX(orientationLaunchLandscape: Boolean): Float {
            return if (orientationLaunchLandscape || landscapeArea) x else y
        }

        fun getY(orientationLaunchLandscape: Boolean): Float {
            return if (orientationLaunchLandscape || landscapeArea) y else x
        }

        fun getWidth(orientationLaunchLandscape: Boolean): Float {
            return if (orientationLaunchLandscape || landscapeArea) width else height
        }

        fun getHeight(orientationLaunchLandscape: Boolean): Float {
            return if (orientationLaunchLandscape || landscapeArea) height else width
        }
    }

    /** Is this template allowed as first on a section page?  */
    fun isAllowedAsFirstPage(allowLaunchLandscape: Boolean):
            Boolean = allowedAsFirstPage && !allowLaunchLandscape || allowedAsFirstPageForPriorityOrdered

    /** Get areas occupied by each item for predefined number of items.
     * All coordinates are defined as fractions of width and height: from 0.0 to 1.0.
     * @param orientationLandscape when false and [areasLandscape] is set, [areasLandscape] is returned; otherwise [areas]
     */
    fun getAreas(orientationLandscape: Boolean): List<Area> {
        return if (!orientationLandscape && areasLandscape != null) areasLandscape else areas
    }
}
