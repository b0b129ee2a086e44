package flipboard.gui.section

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import app.resources.DrawableIds

/**
 * Each invocation resolves the same drawable from the publisher's context, returning null if it
 * cannot.
 */
private class PublisherIconProvider(private val publisher: AttributionPublisher) : () -> Drawable? {

    override fun invoke() = ContextCompat.getDrawable(publisher.context, DrawableIds.ic_redbolt)

}
