/*
 * Supplies the app typeface: the system default when useDefaultFont says so, otherwise the bundled
 * .otf asset.
 */
package flipboard.service

import android.graphics.Typeface

internal class FontProvider(val app: FlipboardManager) : Function0<Typeface> {
    override fun invoke(): Typeface {
        return if (FlipboardManager.useDefaultFont(app))
            Typeface.DEFAULT
        else
            FlipboardManager.loadFont(app, "fonts/FaktFlipboard-Normal.otf")
    }
}
