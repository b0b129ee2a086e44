/*
 * Supplies a dimension resource in pixels, read through the context's current resources each time
 * it is invoked.
 */
package flipboard.gui

import android.content.Context

internal class ContextDimension(private val context: Context, private val resId: Int) : Function0<Int> {
    override fun invoke(): Int {
        return context.resources.getDimensionPixelSize(resId)
    }
}
