/*
 * Keeps only strings that contain at least one non-whitespace character.
 */
package flipboard.gui.personal

import io.reactivex.functions.Predicate

internal object NonBlankPredicate : Predicate<String> {
    override fun test(text: String) = !text.isBlank()
}
