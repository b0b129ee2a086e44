package flipboard.gui

import android.content.Context

/**
 * Provides access to integer type resources.
 */
private class ResourceIntegerProvider(private val context: Context, private val resourceId: Int) : () -> Int {
    override fun invoke(): Int {
        return context.resources.getInteger(resourceId)
    }
}
