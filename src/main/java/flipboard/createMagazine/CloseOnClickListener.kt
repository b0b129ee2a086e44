/*
 * Finishes the owning activity on any tap of the view it is attached to.
 */
package flipboard.createMagazine

import android.view.View

internal class CloseOnClickListener(val activity: CreateCustomMagazineActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }

}
