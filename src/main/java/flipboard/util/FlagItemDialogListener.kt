/*
 * Handles the confirmation dialog for flagging a feed item. On confirm it posts a FLAGGED_ITEM
 * mute event for the item and sends the flag request in the background. It then runs the confirm
 * callback at once, without waiting for the server. Cancel and the negative button both run the
 * cancel callback with a null view.
 */
package flipboard.util

import android.support.v4.app.DialogFragment
import android.view.View
import app.rx.ImageSubscriber
import flipboard.gui.dialog.BaseDialogListener
import flipboard.model.FeedItem
import flipboard.model.flapresponse.FlipboardBaseResponse
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.UserSession
import io.reactivex.schedulers.Schedulers

class FlagItemDialogListener internal constructor(
    private val removeItem: Boolean,
    private val item: FeedItem,
    private val section: Section,
    private val flagType: String,
    private val onConfirm: View.OnClickListener?,
    private val onCancel: View.OnClickListener?
) : BaseDialogListener() {

    override fun onCancel(dialog: DialogFragment) {
        onCancel?.onClick(null)
    }

    override fun onNegativeClick(dialog: DialogFragment) {
        onCancel?.onClick(null)
    }

    override fun onPositiveClick(dialog: DialogFragment) {
        // Only when removeItem is set does this call currentUser.openSourceUrl on the item.
        if (removeItem) {
            FlipboardManager.instance.currentUser.openSourceUrl(item)
        }
        FlipboardManager.instance.currentUser.muteEvents.post(
            UserSession.MuteEvent(
                UserSession.MuteReason.FLAGGED_ITEM,
                item
            )
        )
        // Reports against the item's own report section when it has one, otherwise against the
        // section's remote id.
        val reportSectionId = item.sectionIdToReportWhenFlagged ?: section.remoteId
        val socialId = item.socialId
        // Section covers flag the whole magazine with flagType. Other items are flagged by social
        // id and source URL.
        val flagResponse =
            if (item.isSectionCover) {
                FlipboardManager.instance.flapClient2
                    .client
                    .flagMagazine(reportSectionId, flagType)
            } else {
                // In community feeds the reason sent is always "reportGroupPost", whatever
                // flagType is.
                val reason = if (section.isCommunityFeed) "reportGroupPost" else flagType
                FlipboardManager.instance.flapClient2
                    .client
                    .flagItem(
                        socialId,
                        reportSectionId,
                        item.getSourceURL(),
                        reason
                    )
            }
        // The response goes to FlagResponseConsumer and errors go to FlagErrorLogger, both keyed
        // by the social id. ImageSubscriber is the terminal subscriber.
        flagResponse.subscribeOn(Schedulers.io())
            .doOnNext(FlagResponseConsumer(socialId))
            .doOnError(FlagErrorLogger(socialId))
            .subscribe(ImageSubscriber<FlipboardBaseResponse>())
        // Runs right after subscribing, so it precedes the server's answer.
        onConfirm?.onClick(null)
    }
}
