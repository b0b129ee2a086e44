/*
 * Supplies the bold typeface: the platform default bold when system fonts are enabled, otherwise a
 * bundled font file loaded through the manager.
 */
package flipboard.service

import android.graphics.Typeface

private class BoldTypefaceProvider internal constructor(private val flipboardManager: FlipboardManager) : () -> Typeface? {
    override fun invoke(): Typeface? {
        return if (flipboardManager.isSystemFontsEnabled()) Typeface.DEFAULT_BOLD else flipboardManager.loadTypeface("fonts/FaktFlipboardCon-Bold.otf")
    }
}
