package flipboard.gui.actionbar

import android.view.View
import app.R
import flipboard.gui.section.SectionLauncher
import flipboard.service.Section
import flipboard.util.activity

/**
 * Launches [section] with the switch-app transition and finishes the current activity.
 */
internal class SwitchAppClickListener(private val toolbar: FLToolbar, private val section: Section, private val navFrom: String) : View.OnClickListener {
    override fun onClick(view: View?) {
        val launcher = SectionLauncher.factory.from(section)
        launcher.launch(toolbar.context, navFrom, intentConfigurator = LaunchExtrasSetter)
        toolbar.activity.overridePendingTransition(R.anim.switch_app_in, R.anim.switch_app_out)
        toolbar.activity.finish()
    }
}
