/*
 * Supplies the semibold typeface. It returns bold system serif when the manager asks for the serif
 * fallback, and otherwise loads the bundled semibold font file through the manager.
 */
package flipboard.service

import android.graphics.Typeface

internal class SemiboldTypefaceProvider(private val manager: FlipboardManager) : () -> Typeface {
    override fun invoke(): Typeface {
        return if (manager.shouldUseSerifFallback()) {
            Typeface.create(Typeface.SERIF, Typeface.BOLD)
        } else {
            manager.loadTypeface("fonts/TiemposText-Semibold.otf")
        }
    }
}
