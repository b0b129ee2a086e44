/*
 * Returns the face pile's avatar overlap in pixels, read from a dimension resource on each call.
 */
package flipboard.gui.comments

import app.resources.R

class AvatarOverlapProvider(private val view: OverlappingFacePileView) : () -> Int {
    override fun invoke(): Int {
        return view.resources.getDimensionPixelSize(R.dimen.facepile_overlap)
    }
}
