/*
 * Stateless function object that maps a user-agent string through
 * FlipUtils.formatFlipboardAndroidUserAgent.
 */
package flipboard.gui.section.item

import flipboard.util.FlipUtils

private object UserAgentFormatter : (String) -> String {
    override fun invoke(old: String) = FlipUtils.formatFlipboardAndroidUserAgent(old)
}
