/*
 * Resolves a string resource from the given Context each time it is invoked.
 */
package flipboard.gui

import android.content.Context

internal class ContextStringProvider(private val context: Context, private val stringResId: Int) : () -> String {
    override fun invoke(): String {
        return context.getString(stringResId)
    }
}
