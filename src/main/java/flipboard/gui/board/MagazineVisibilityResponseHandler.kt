/*
 * Handles the server's answer to a magazine privacy change. On success it clears the owner's
 * changed flag, stores the new visibility, passes the magazine to user.updateMagazine, shows a
 * done toast, refreshes the section and logs an edit_privacy event. On failure it sets the flag
 * and shows an error toast.
 */
package flipboard.gui.board

import app.resources.StringIds
import flipboard.model.flapresponse.FlipboardBaseResponse
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.service.MagazineVisibility
import flipboard.toolbox.usage.UsageEvent
import io.reactivex.functions.Consumer

internal class MagazineVisibilityResponseHandler<T>(private val owner: MagazinePrivacySwitchListener, private val visibility: MagazineVisibility) : Consumer<FlipboardBaseResponse> {
    override fun accept(t: FlipboardBaseResponse) {
        if (t.success) {
            owner.changed.element = false
            owner.magazine.magazineVisibility = visibility
            FlipboardManager.instance.user.updateMagazine(owner.magazine)
            owner.activity.toastHelper.showProgress(owner.activity.getString(StringIds.done_button))
            FeedUpdater.updateSection(owner.section, true)
            owner.apply { MagazineDialogs.logSectionEdit(section, UsageEvent.EventDataType.edit_privacy, eventData, origin, 1) }
        } else {
            owner.changed.element = true
            owner.activity.toastHelper.showFailure(owner.activity.getString(StringIds.edit_magazine_error_message))
        }
    }
}
