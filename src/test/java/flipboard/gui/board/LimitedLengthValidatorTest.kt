/*
 * Checks the title validator at its length boundary: 139 characters pass, 140 are refused, and an
 * empty title is refused when the second argument is true.
 */
package flipboard.gui.board

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The magazine title field (BoardsResponseConsumer3) accepts only a non-empty title under 140 characters. */
@RunWith(RobolectricTestRunner::class)
class LimitedLengthValidatorTest {
    @Test
    fun acceptsOnlyNonEmptyTitlesUnder140Chars() {
        val validator = LimitedLengthValidator("")
        assertTrue(validator.isValid("Weekend reads", false))
        // 139 is the longest length accepted, and one more character makes the same call fail.
        assertTrue(validator.isValid("x".repeat(139), false))
        assertFalse(validator.isValid("x".repeat(140), false))
        assertFalse(validator.isValid("", true))
    }
}
