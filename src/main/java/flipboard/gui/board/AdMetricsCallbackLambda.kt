/*
 * Wraps the start of a video ad session as a no-argument function, so it can be passed around and
 * run later; invoking it goes through startCallback.
 */
package flipboard.gui.board

import android.content.Context
import app.mediacontrol.VideoAdSession
import flipboard.model.AdMetricValues
import flipboard.model.FeedItem

internal class AdMetricsCallbackLambda(
    val y: Float,
    val adIndex: Int,
    val adMetricValues: AdMetricValues,
    val visibleIndices: BooleanArray,
    val and: Boolean,
    val viewVisibleInViewport: Boolean,
    val data: List<Any>,
    val context: Context,
    val callback: VideoAdSession?,
    val windowY: Float,
    val findItemAtIndex: FeedItem,
    val isNotNull: Boolean
) : () -> Unit {

    override fun invoke() {
        startCallback()
    }

    /**
     * Passes windowY first, then y; with a null callback this does nothing.
     */
    fun startCallback() {
        callback?.start(windowY, y)
    }
}
