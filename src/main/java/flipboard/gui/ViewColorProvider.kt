/*
 * Supplies a color resource resolved against the view's context on every call, not once at
 * construction.
 */
package flipboard.gui

import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.view.View

internal class ViewColorProvider(private val view: View, @ColorRes private val colorRes: Int) : Function0<Int> {
    override fun invoke() = ContextCompat.getColor(view.context, colorRes)
}
