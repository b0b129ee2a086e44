package flipboard.service

import android.graphics.Typeface

/**
 * Uses the normal system typeface when [FlipboardManager.useSystemFonts] is set.
 */
internal class MediumFontProvider(private val service: FlipboardManager) : Function0<Typeface?> {
    override fun invoke(): Typeface? {
        return if (service.useSystemFonts()) {
            service.normalTypeface
        } else {
            service.loadTypeface("fonts/FaktFlipboard-Medium.otf")
        }
    }
}
