package flipboard.mraid

/** The page is loaded and laid out: tells the ad its placement, sizes and supported features, then that it is ready. */
internal class MraidInitRunnable(private val mraidView: MraidView) : Runnable {
    override fun run() {
        val bridge = mraidView.visibilityController
        bridge.setPlacementType(MraidView.PlacementType.INLINE)
        bridge.setSupportedFeatures(mraidView.supportedFeatures)
        bridge.setScreenSize(mraidView.viewSize)
        mraidView.state = MraidView.ViewState.DEFAULT
        bridge.setState(mraidView.state)
        bridge.fireReadyEvent()
        bridge.fireViewableChangeEvent(mraidView.isShown)
    }
}
