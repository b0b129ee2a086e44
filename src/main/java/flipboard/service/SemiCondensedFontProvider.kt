/*
 * Resolves the semi-condensed typeface, using the system condensed family when system fonts are on
 * and otherwise loading the bundled font asset, which may be null.
 */
package flipboard.service

import android.graphics.Typeface

/**
 * Uses the condensed system typeface when [FlipboardManager.useSystemFonts] is set.
 */
internal class SemiCondensedFontProvider(private val service: FlipboardManager) :
    Function0<Typeface?> {
    override fun invoke(): Typeface? {
        return if (service.useSystemFonts()) {
            Typeface.create("sans-serif-condensed", Typeface.NORMAL)
        } else {
            service.loadTypeface("fonts/FaktFlipboard-SemiCondensed-Medium.otf")
        }
    }
}
