/*
 * Closes the search screen by finishing the activity behind the given search view.
 */
package flipboard.gui.search

import android.view.View

internal class BackClickListener(private val activity: SearchView2) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.getActivity().finish()
    }
}
