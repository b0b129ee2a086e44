package flipboard.gui

import e.b.d.e_2

internal class UsernameChangeHandler(private val editText: UsernameEditText) : e_2<CharSequence> {
    override fun accept(t: CharSequence) {
        editText.validate()
        editText.onStateChanged()
    }
}
