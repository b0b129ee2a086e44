/*
 * Receives mute events as an RxJava Consumer and reacts in the host section's activity according
 * to the event's reason. Disinterest, off-topic and flagged items get a snackbar. A muted item
 * gets a dialog naming its source domain with an undo button. Any other reason is ignored.
 */
package flipboard.gui

import app.resources.StringIds
import app.util.Formatter2
import flipboard.service.UserSession
import flipboard.util.FlipUtils
import io.reactivex.functions.Consumer

/**
 * Shows feedback to the user after an item was muted, flagged or marked as uninteresting.
 */
internal class FeedbackResultHandler<T>(val host: HomeCarouselSection, val feedbackService: UserSession): Consumer<UserSession.MuteEvent> {
    override fun accept(event: UserSession.MuteEvent) {
        when (event.message) {
            UserSession.MuteReason.DISINTEREST, UserSession.MuteReason.OFF_TOPIC -> {
                FlipUtils.showSnackbarWithAction(host.contentView, host.activity, StringIds.thank_you_feedback, null)
            }
            UserSession.MuteReason.MUTED_ITEM -> {
                // Both the title and the subtitle format strings are filled with the muted item's
                // source domain.
                val title = Formatter2.format(host.activity.getString(StringIds.source_muted_title_format), event.item.sourceDomain)
                val subTitle = Formatter2.format(host.activity.getString(StringIds.source_muted_subtitle_format), event.item.sourceDomain)
                ActionDialog.create(host.activity, title, subTitle, hideable = true).apply {
                    setPrimaryAction(StringIds.hint_flip_directions_dismiss)
                    // The undo button runs UnmuteSourceAction with this handler and the original
                    // event. The primary button gets only a label here and no action.
                    setSecondaryAction(StringIds.undo_button, UnmuteSourceAction(this@FeedbackResultHandler, event))
                    show()
                }
            }
            UserSession.MuteReason.FLAGGED_ITEM -> FlipUtils.showSnackbarWithAction(host.contentView, host.activity, StringIds.hidden_item_text_marked_inappropriate, null)
            else -> {
            }
        }
    }
}
