/*
 * Resumes the ad in the video ad session when invoked, and does nothing when there is no session.
 * Of the values the constructor holds, invoke reads only that session.
 */
package flipboard.gui.board

import android.content.Context
import app.mediacontrol.VideoAdSession
import flipboard.model.AdMetricValues
import flipboard.model.FeedItem

/**
 * Implements Function0<Unit> so an instance can be passed wherever a () -> Unit callback is
 * expected.
 */
internal class AdSubscriber(
    private val adIndex: Int,
    private val adMetricValues: AdMetricValues,
    private val adLoaded: BooleanArray,
    private val isSwipedLeft: Boolean,
    private val firstVisibleItemIsFullAd: Boolean,
    private val tiles: List<*>,
    private val context: Context,
    private val videoAdSession: VideoAdSession?,
    private val adScaleFactor: Float,
    private val adFeedItem: FeedItem,
    private val haveMoreAdsBelow: Boolean
) : Function0<Unit> {
    override fun invoke() {
        videoAdSession?.resumeAd()
    }

}
