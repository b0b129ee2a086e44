package app.feed

import android.view.View

internal class AuthorClickListener(private val holder: SectionItemBinder, private val handler: PackageActionHandler.ItemActions, private val view: View) : View.OnClickListener {
    override fun onClick(view: View) {
        handler.onAuthorClicked(holder.item, this.view)
    }
}
