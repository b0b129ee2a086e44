/*
 * Supplies a dimension resource in pixels, looked up again from the given Resources each time it
 * is invoked.
 */
package flipboard.gui

import android.content.res.Resources

internal class ResourceDimension(private val resources: Resources, private val resId: Int) : Function0<Int> {
    override fun invoke(): Int {
        return resources.getDimensionPixelSize(resId)
    }
}
