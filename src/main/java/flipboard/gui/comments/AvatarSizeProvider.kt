/*
 * Returns the face pile's avatar size in pixels, read from a dimension resource on each call.
 */
package flipboard.gui.comments

import app.resources.R

class AvatarSizeProvider(private val view: OverlappingFacePileView) : () -> Int {
    override fun invoke(): Int {
        return view.resources.getDimensionPixelSize(R.dimen.facepile_avatar_size)
    }
}
