package flipboard.gui.actionbar

import android.content.Intent

internal object LaunchExtrasSetter : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("launched_by_flipboard_activity", false)
    }
}
