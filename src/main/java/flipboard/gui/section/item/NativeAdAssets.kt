package flipboard.gui.section.item

/**
 * Asset names of the DFP native custom template ad, reported with a click on the part of the ad view that shows them.
 */
internal object NativeAdAssets {
    /** The template's video asset (NativeCustomTemplateAd.ASSET_NAME_VIDEO). */
    const val MEDIA_VIEW = "_videoMediaView"
    const val IMAGE = "image"
    const val ICON = "logo"
    const val HEADLINE = "headline"
    const val CAL_TO_ACTION_NODE = "call_to_action"
    const val BODY = "body"
    const val ADVERTISER = "advertiser"
    /** A click on the ad's background, which opens the click url. */
    const val CONTAINER = "click_url"
}
