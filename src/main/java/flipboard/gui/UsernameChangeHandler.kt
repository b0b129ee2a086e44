/*
 * On each username text change, validates the field first, then updates its displayed state.
 */
package flipboard.gui

import io.reactivex.functions.Consumer

internal class UsernameChangeHandler(private val editText: UsernameEditText) : Consumer<CharSequence> {
    override fun accept(t: CharSequence) {
        editText.validate()
        editText.onStateChanged()
    }
}
