/*
 * A click listener that sends each tap to the owner's flip action.
 */
package app.feed

import android.view.View

class SecondActionClickListener(private val owner: PackageActionHandler) : View.OnClickListener {

    override fun onClick(view: View) {
        owner.itemActions.onFlipClicked()
    }
}
