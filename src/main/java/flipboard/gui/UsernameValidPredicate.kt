/*
 * Passes username text only when UsernameEditText.isValid accepts it.
 */
package flipboard.gui

import io.reactivex.functions.Predicate

internal object UsernameValidPredicate : Predicate<CharSequence> {
    override fun test(it: CharSequence) = UsernameEditText.isValid(it)
}
