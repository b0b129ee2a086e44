package flipboard.gui

import e.b.d.h_2

internal object UsernameValidPredicate : h_2<CharSequence> {
    override fun test(it: CharSequence) = UsernameEditText.isValid(it)
}
