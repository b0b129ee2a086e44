/*
 * Forwards each throwable as an error on TermsOfUse.launchUrlSubject.
 */
package flipboard.service

import app.terms.TermsOfUse
import io.reactivex.functions.Consumer

internal object LogErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        TermsOfUse.launchUrlSubject.onError(throwable)
    }
}
