/*
 * Maps text to true only when it has a non-whitespace character, so empty or all-space text gives
 * false.
 */
package flipboard.createMagazine

import io.reactivex.functions.Function

internal object NotBlankPredicate : Function<CharSequence, Boolean> {

    override fun apply(it: CharSequence): Boolean {
        return it.isNotBlank()
    }
}
