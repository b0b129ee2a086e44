package app.feed

import android.view.View
import flipboard.model.Ad
import flipboard.model.FeedItem

// Listeners of the ad views of a package feed: they pass the ad's events to the holder's ad event handler.

/** A tap on the ad. */
internal class AdClickListener(private val holder: AdViewHolder, private val item: FeedItem, private val ad: Ad) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.adEventHandler.onAdClicked(ad)
    }
}

/** The ad became visible: its verification session starts. */
internal class AdSessionBeginListener(private val holder: AdViewHolder, private val item: FeedItem, private val ad: Ad) : () -> Unit {
    override fun invoke() {
        holder.adEventHandler.stopVerification(ad)
    }
}

/** The ad is no longer visible: the session ends and the impression is logged. */
internal class AdSessionEndListener(private val holder: AdViewHolder, private val item: FeedItem, private val ad: Ad) : () -> Unit {
    override fun invoke() {
        holder.adEventHandler.onImpressionLogged(ad)
    }
}
