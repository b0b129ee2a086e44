/*
 * Sets the start, top, end and bottom margins, then resolves start and end against the params'
 * layout direction.
 */
package flipboard.gui

import android.view.ViewGroup

fun ViewGroup.MarginLayoutParams.setMarginsRelative(start: Int, top: Int, end: Int, bottom: Int) {
    marginStart = start
    topMargin = top
    marginEnd = end
    bottomMargin = bottom
    resolveLayoutDirection(layoutDirection)
}
