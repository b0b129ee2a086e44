/*
 * Forwards a click on the search field to the picker's showSearch callback.
 */
package app.selnelix

import android.view.View

internal class SearchClickListener(private val picker: SelneLixView) : View.OnClickListener {
    override fun onClick(view: View) {
        picker.showSearch(picker)
    }
}
