/*
 * Looks up a view by id under the given view; null when none is found.
 */
package flipboard.gui

import android.view.View

internal object FindViewByIdFunction : Function2<View, Int, View?> {
    override fun invoke(p1: View, p2: Int): View? = p1.findViewById(p2)
}
