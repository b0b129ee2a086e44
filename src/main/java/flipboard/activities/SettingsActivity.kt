package flipboard.activities

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import app.resources.LayoutResources
import app.resources.StringIds
import app.resources.ViewIds

/**
 * The settings screen: shows the [SettingsSectionFragment] of the section key the intent names, stacks the next
 * section on an "fl_settings_change" broadcast ([showInitialFragment]) and titles the toolbar after the section shown.
 */
class SettingsActivity : FlipboardActivity() {
    private val settingsReceiver = SettingsBroadcastReceiver(this)

    override fun getScreenName(): String? = "settings"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.fragment_container_with_toolbar)
        setToolbar(findViewById(ViewIds.toolbar))
        toolbar.setTitle(StringIds.settings_vc_title)
        fragmentManager.addOnBackStackChangedListener(SettingsBackStackListener(this))
        registerReceiver(settingsReceiver, IntentFilter(ACTION_SETTINGS_CHANGE))
        if (savedInstanceState == null) {
            showInitialFragment(intent)
        }
    }

    override fun onDestroy() {
        unregisterReceiver(settingsReceiver)
        super.onDestroy()
    }

    /** Back returns to the section shown before (the settings list), and leaves the screen from the first one. */
    override fun onBackPressed() {
        if (!fragmentManager.popBackStackImmediate()) {
            super.onBackPressed()
        }
    }

    /** The settings section shown now, or null before the first one is. */
    fun getCurrentFragment(): SettingsSectionFragment? =
            fragmentManager.findFragmentById(ViewIds.fragment_container) as? SettingsSectionFragment

    /** Shows the section (and dialog) the intent names; a section shown before stays on the back stack. */
    fun showInitialFragment(intent: Intent) {
        val fragment = SettingsSectionFragment.newInstance(intent.getIntExtra("pref_section_key", 0), intent.getStringExtra("pref_dialog"))
        val transaction = fragmentManager.beginTransaction().replace(ViewIds.fragment_container, fragment)
        if (getCurrentFragment() != null) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    /** A section ([sectionKey]) changed something its opener must know: the screen finishes with [resultCode]. */
    fun setPendingResult(sectionKey: Int, resultCode: Int) {
        ACTIVITIES_LOG.info("settings section %d sets result %d", sectionKey, resultCode)
        setResult(resultCode)
    }

    companion object {
        const val ACTION_SETTINGS_CHANGE = "fl_settings_change"
    }
}
