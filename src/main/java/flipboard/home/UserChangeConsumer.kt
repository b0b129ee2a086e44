/*
 * Consumer that ignores the terms state it receives and rebinds the adapter's header to the
 * current user.
 */
package flipboard.home

import app.terms.TermsState
import flipboard.service.FlipboardManager
import io.reactivex.functions.Consumer

internal class UserChangeConsumer<T>(private val presenter: TocPagerAdapter) : Consumer<TermsState> {
    override fun accept(t: TermsState) {
        presenter.bindUser(FlipboardManager.instance.currentUser)
    }
}
