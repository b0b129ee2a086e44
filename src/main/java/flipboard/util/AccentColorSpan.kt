package flipboard.util

import android.text.style.ForegroundColorSpan

/**
 * Colors a name or link of an attribution line in the app's accent color ([flipboard.service.FlipboardManager.accentColor]).
 */
class AccentColorSpan(accentColor: Int) : ForegroundColorSpan(accentColor)
