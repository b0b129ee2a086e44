/*
 * A function object that passes a nullable string to the user-agent formatter in FlipUtils.
 */
package flipboard.gui

import flipboard.util.FlipUtils

private object UserAgentFormatter : (String?) -> String? {
    override fun invoke(p1: String?): String? {
        return FlipUtils.formatFlipboardAndroidUserAgent(p1)
    }
}
