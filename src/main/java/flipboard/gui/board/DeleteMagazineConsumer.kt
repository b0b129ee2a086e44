/*
 * Runs after a magazine removal emits its section list. It logs a delete edit with a count of 1
 * for the listener's section, then shows the listener's message.
 */
package flipboard.gui.board

import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.IntentUtils
import io.reactivex.functions.Consumer

internal class DeleteMagazineConsumer(private val owner: DeleteMagazineDialogListener) : Consumer<List<Section>> {
    override fun accept(sections: List<Section>) {
        MagazineDialogs.logSectionEdit(owner.section, UsageEvent.EventDataType.delete, owner.eventData, owner.navFrom, 1)
        IntentUtils.showMessage(owner.activity, owner.message)
    }
}
