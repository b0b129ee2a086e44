/*
 * Advances the education pager one page per click; on the last page it logs the exit and either
 * opens account login or goes straight to the main activity.
 */
package flipboard.activities

import android.view.View
import app.experiments.carousel.TopicSelectionExperiment
import app.util.DisplayUtils

internal class NextButtonListener(private val activity: CurationEduActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val startFomoZoneExperiment = TopicSelectionExperiment.shouldShowSkippableAccountCreationAfterEdu()
        // Pages are indexed from 0, so with three pages only indices 0 and 1 advance.
        if (activity.currentPage < CurationEduPage.values().size - 1) {
            activity.viewPager.currentItem = activity.currentPage + 1
        } else if (startFomoZoneExperiment || DisplayUtils.isTablet(activity)) {
            activity.logExitEvent()
            AccountLoginActivity.startForResult(activity, "firstlaunch", null, false, true, false,
                    startFomoZoneExperiment, false, 1337) { result -> activity.launchMainActivity(result.isSuccess && result.isExistingAccount) }
        } else {
            activity.logExitEvent()
            activity.launchMainActivity(false)
        }
    }
}
