/*
 * Shows a "your feed is up to date" snackbar on the presenter's view, but only for section events
 * about the presenter's own section.
 */
package flipboard.gui.section

import app.resources.StringIds
import flipboard.activities.FlipboardActivity
import flipboard.service.Section
import flipboard.util.FlipUtils
import io.reactivex.functions.Consumer

internal class FeedUpToDateConsumer(
    private val owner: SectionViewPresenter,
    private val activity: FlipboardActivity,
) : Consumer<Section.SectionEvent> {
    override fun accept(event: Section.SectionEvent) {
        // Any event whose section differs from the owner's section is dropped with no feedback.
        if (owner.section == event.section) {
            FlipUtils.showSnackbar(owner.getView(), activity, StringIds.your_feed_is_up_to_date, -1)
        }
    }
}
