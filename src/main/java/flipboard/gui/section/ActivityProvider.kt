/*
 * A function object that reads the fragment's flipboardActivity anew on each call, so it may
 * return null.
 */
package flipboard.gui.section

import flipboard.activities.FlipboardActivity

internal class ActivityProvider(private val fragment: SectionFragment) : () -> FlipboardActivity? {
    override fun invoke(): FlipboardActivity? {
        return fragment.flipboardActivity
    }
}
