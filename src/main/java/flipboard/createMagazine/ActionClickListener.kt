/*
 * Routes a tap on the activity's action button by the activity's current mode. Default mode opens
 * source setup, back-pressed mode creates a board from the typed title, description and remote
 * ids, listening mode closes search, and either magazine mode creates the magazine.
 */
package flipboard.createMagazine

import android.view.View

internal class ActionClickListener(val activity: CreateCustomMagazineActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val mode = activity.mode
        // A mode that matches none of these branches makes the tap do nothing.
        when {
            mode is CreateCustomMagazineActivity.Mode.DefaultMode -> activity.showSourceSetup()
            mode is CreateCustomMagazineActivity.Mode.BackPressedMode -> activity.createBoard(activity.titleView.text.toString(), activity.descriptionView.text.toString(), activity.remoteIds)
            mode is CreateCustomMagazineActivity.Mode.ListeningMode -> activity.closeSearchView()
            mode is CreateCustomMagazineActivity.Mode.MagazineMode || mode is CreateCustomMagazineActivity.Mode.GroupMagazineMode -> activity.createMagazine()
        }
    }
}
