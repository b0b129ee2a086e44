package flipboard.gui

/** The MRAID content of [adView] finished loading: starts its viewability session, then tells the view. */
internal class MraidLoadedAction(val adView: MraidAdItemView) : () -> Unit {
    override fun invoke() {
        WebViewCaptureAction(this).invoke()
        adView.onMraidViewLoaded?.invoke()
    }
}
