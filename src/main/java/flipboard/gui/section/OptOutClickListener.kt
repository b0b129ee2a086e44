package flipboard.gui.section

import android.view.View
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.service.FlipboardManager
import flipboard.service.Section

/**
 * The opt-out button of a franchise header: tells the server the user does not want the franchise's source in
 * this section any more, and hides the header.
 */
internal class OptOutClickListener(
        private val header: SectionHeaderView,
        private val section: Section,
        private val item: FeedItem,
        private val optOutLink: FeedSectionLink,
        private val title: String?
) : View.OnClickListener {
    override fun onClick(view: View) {
        FlipboardManager.instance.flapClient2.client.negativePreferences(optOutLink.feedType ?: "section", optOutLink.remoteid,
                section.remoteId, System.currentTimeMillis(), false).subscribeOnIo().subscribe(ImageSubscriber())
        header.visibility = View.GONE
    }
}
