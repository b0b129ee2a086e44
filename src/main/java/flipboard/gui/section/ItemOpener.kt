package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.model.ValidItem
import flipboard.service.Section

internal class ItemOpener(val host: SectionEventHandler<*>, val item: ValidItem<FeedItem>,
                 val section: Section, val activity: FlipboardActivity) : Runnable {

    override fun run() {
        SectionItemNavigator.openItem(item, section, this@ItemOpener.host.presenter.currentIndex,
                activity, true, null, this@ItemOpener.host.presenter.originalNavFrom)
        // Override any transition that comes from this point.
        activity.overridePendingTransition(0, 0)

        if (section.items.size == 1 && section.isFetchingCover) {
            // Finish when the section holds only this item and is fetching its cover.
            activity.finish()
        }
    }
}
