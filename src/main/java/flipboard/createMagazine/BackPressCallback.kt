/*
 * Handles back presses by closing the activity's search view, and returns true so the press counts
 * as consumed.
 */
package flipboard.createMagazine

import flipboard.activities.FlipboardActivity

internal class BackPressCallback(val activity: CreateCustomMagazineActivity) : FlipboardActivity.OnBackPressedListener {

    override fun onBackPressed(): Boolean {
        activity.closeSearchView()
        return true
    }

}
