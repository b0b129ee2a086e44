/*
 * Forwards a click to the holder's listener with the holder data's section link, doing nothing
 * when that link is null.
 */
package app.feed

import android.view.View

internal class LinkClickListener(private val holder: LinkHolder) : View.OnClickListener {

	override fun onClick(view: View) {
		val link = holder.data.sectionLink
		if (link != null) {
			holder.listener.onLinkClicked(link)
		}
	}

}
