/*
 * Logs a hint usage event and shows a two-button dialog. The same lambda that resets
 * owner.creatingBoard is set as the cancel action and handed to both button actions.
 */
package flipboard.gui

import app.resources.StringIds
import app.usage.UsageEvents
import flipboard.toolbox.usage.UsageEvent

internal class AddMagazineEduDialogAction(internal val owner: HomeCarouselSection) : () -> Unit {
    override fun invoke() {
        val dismiss = { owner.creatingBoard = false }
        UsageEvents.logHint(UsageEvent.EventDataType.add_another_magazine, UsageEvent.MethodEventData.new_user)
        val dialog = ActionDialog.create(owner.activity, StringIds.edu_want_to_add_another_magazine, StringIds.edu_how_to_add_magazines_later, false)
        dialog.setOnCancelAction(dismiss)
        dialog.setPrimaryAction(StringIds.add_another, AddMagazineUsageAction(this, dismiss))
        dialog.setSecondaryAction(StringIds.not_now_button, CarouselPageResetAction(this, dismiss))
        dialog.show()
    }
}
