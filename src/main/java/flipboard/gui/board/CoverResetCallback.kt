/*
 * Receives the result of a request to reset a magazine cover. Each outcome is logged and recorded
 * as a change_cover section edit, and success also shows a confirmation toast in the given
 * activity.
 */
package flipboard.gui.board

import app.resources.R
import flipboard.activities.FlipboardActivity
import flipboard.gui.StatusToast
import flipboard.service.FlapClient
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.Logger

/**
 * Logs the result of resetting a magazine cover and reports it as a usage event.
 */
class CoverResetCallback(private val section: Section, private val data: UsageEvent.MethodEventData, private val source: String, private val activity: FlipboardActivity) : FlapClient.ResultCallback<Map<String, Any>> {
    override fun onFailure(message: String) {
        Logger.MAIN.warn("reseting the magazine cover has failed %s", message)
        // The final argument marks the outcome. It is 0 here for failure and 1 in onSuccess.
        MagazineDialogs.logSectionEdit(section, UsageEvent.EventDataType.change_cover, data, source, 0)
    }

    override fun onSuccess(result: Map<String, Any>) {
        Logger.MAIN.info("successfully reseted the cover - %s", result)
        MagazineDialogs.logSectionEdit(section, UsageEvent.EventDataType.change_cover, data, source, 1)
        // Only success shows a toast; a failure is reported only in the log.
        StatusToast.showInfoMessage(activity, activity.getString(R.string.done_button))
    }
}
