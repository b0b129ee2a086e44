/*
 * Holds render hints read from JSON for a customized feed item: size, numbering, style, autoplay,
 * multipage span, overlays, and the gallery and click-out settings.
 */
package flipboard.model

import com.google.gson.annotations.SerializedName
import json.store.JsonBean

class CustomizationsRenderHints(
        val size: CustomizationsRenderHints.Size?,
        val numbered: Boolean = false,
        val style: String?,
        val autoplayWithoutSound: Boolean = true,
        val multipageSpan: Int,
        var overlays: MutableList<OverlayCustomizations>?,
        val galleryLayoutBoxIndex: Int,
        val galleryTitle: String?,
        val galleryId: String?,
        var galleryLayout: MutableList<GalleryCustomizations>?,
        val galleryDescription: String?,
        val galleryClickOutButtonText: String?,
        val galleryClickOutButtonURL: String?,
        val clickOutButtonText: String?,
        val clickOutButtonURL: String?
) : JsonBean() {

    /**
     * Gson maps the JSON strings "small", "medium" and "large" to these constants by their
     * SerializedName values.
     */
    enum class Size {
        @SerializedName("small") Small,
        @SerializedName("medium") Medium,
        @SerializedName("large") Large
    }

    companion object {

        const val STYLE_INTRO = "intro"
    }
}
