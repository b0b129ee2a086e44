package flipboard.mraid

/**
 * Calls into the ad's mraid script (the `mraid` object that the injected script defines) from the native side:
 * state, placement, sizes, viewability and the ready event.
 */
internal class MraidBridge(private val view: MraidView) {

    fun fireViewableChangeEvent(viewable: Boolean) {
        evaluate("mraid.fireViewableChangeEvent($viewable);")
    }

    fun setState(state: MraidView.ViewState) {
        evaluate("mraid.fireStateChangeEvent('${state.value}');")
    }

    fun setPlacementType(placementType: MraidView.PlacementType) {
        evaluate("mraid.setPlacementType('${placementType.value}');")
    }

    fun setScreenSize(size: MraidView.MraidSize) {
        evaluate("mraid.setScreenSize(${size.width},${size.height});")
    }

    fun setSupportedFeatures(features: List<MraidView.MraidFeature>) {
        val supported = MraidView.MraidFeature.values().joinToString(",") { "'${it.value}':${features.contains(it)}" }
        evaluate("mraid.setSupports({$supported});")
    }

    fun fireReadyEvent() {
        evaluate("mraid.fireReadyEvent();")
    }

    private fun evaluate(script: String) {
        view.webView.evaluateJavascript(script, null)
    }
}
