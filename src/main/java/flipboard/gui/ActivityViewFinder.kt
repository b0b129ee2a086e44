/*
 * Exposes Activity.findViewById as a function of an activity and a view id.
 */
package flipboard.gui

import android.app.Activity
import android.view.View

object ActivityViewFinder : (Activity, Int) -> View? {
    override fun invoke(activity: Activity, viewId: Int): View? = activity.findViewById(viewId)

}
