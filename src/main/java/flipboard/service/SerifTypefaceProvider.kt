/*
 * Supplies the serif typeface: the platform serif when system fonts are enabled, otherwise a
 * bundled font file loaded through the manager.
 */
package flipboard.service

import android.graphics.Typeface

private class SerifTypefaceProvider internal constructor(private val flipboardManager: FlipboardManager) : () -> Typeface? {
    override fun invoke(): Typeface? {
        return if (flipboardManager.isSystemFontsEnabled()) Typeface.SERIF else flipboardManager.loadTypeface("fonts/TiemposText-Regular.otf")
    }
}
