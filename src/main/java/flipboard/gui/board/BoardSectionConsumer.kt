/*
 * Receives a held TocSection from a reactive stream and posts a magazine through MagazineDialogs,
 * using the stored constructor fields and the section's root topic remote id.
 */
package flipboard.gui.board

import app.rx.ValueHolder
import io.reactivex.functions.Consumer
import flipboard.activities.FlipboardActivity
import flipboard.model.TocSection
import flipboard.service.Account

internal class BoardSectionConsumer<T>(
    private val activity: FlipboardActivity,
    private val account: Account,
    private val title: String,
    private val subtitle: String,
    private val description: String,
    private val imageUrl: String,
    private val isEnabled: Boolean,
    private val remoteId: String
) : Consumer<ValueHolder<TocSection>> {
    override fun accept(t: ValueHolder<TocSection>) {
        // If the held value or its root topic is null, null is passed as the root topic id instead
        // of failing.
        MagazineDialogs.postMagazine(activity,
                account.name, title, subtitle,
                description, imageUrl, isEnabled, t.value?.rootTopic?.remoteid, remoteId)
    }
}
