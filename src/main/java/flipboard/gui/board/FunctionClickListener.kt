/*
 * Adapts a Kotlin function into a View.OnClickListener, passing it the clicked view.
 */
package flipboard.gui.board

import android.view.View

internal class FunctionClickListener(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = action.invoke(v)
}
