/*
 * Opens the magazine held in the value holder as a section. When the holder is empty, it opens the
 * user's own content screen instead. Both paths are tagged with the same magazine_view navigation
 * source.
 */
package flipboard.gui.board

import app.rx.ValueHolder
import flipboard.activities.FlipboardActivity
import flipboard.gui.section.SectionLauncher
import flipboard.model.TocSection
import flipboard.service.Section
import flipboard.util.ActivityNavigator
import io.reactivex.functions.Consumer

/**
 * Handle the value holder containing the magazine value.
 */
internal class OpenMagazineConsumer<T>(private val activity: FlipboardActivity) : Consumer<ValueHolder<TocSection>> {
    override fun accept(t: ValueHolder<TocSection>) {
        t.value?.let { section ->
            SectionLauncher.factory.from(Section(section)).launch(activity, "magazine_view")
        } ?: ActivityNavigator.openMyContent(activity, null, "magazine_view")
    }
}
