/*
 * Handles the response from lengthening the flipit URL.
 */
package flipboard.service

import android.content.Context
import androidx.core.content.edit
import app.terms.TermsOfUse
import flipboard.model.LengthenURLResponse
import flipboard.util.Logger
import io.reactivex.functions.Consumer

/**
 * Stores the lengthened flipit URL and hands it on to [TermsOfUse].
 */
internal class ReferrerUrlConsumer(private val context: Context) :
    Consumer<LengthenURLResponse> {
    override fun accept(lengthenURLResponse: LengthenURLResponse) {
        Logger.MAIN.info("ReferredHandler lengthenURLResponse: $lengthenURLResponse")

        // Mode 0 opens the preferences file as private to the app.
        val settings = context.getSharedPreferences("flipboard_settings", 0)
        settings.edit {
            // The response is stored as its toString form, not as a structured value.
            putString("key_playstore_flipit_redirect", lengthenURLResponse.toString())
        }
        TermsOfUse.launchUrlSubject.onNext(lengthenURLResponse)
        // Completing the subject right after the emission means it delivers this single URL, and
        // it ignores any later emission.
        TermsOfUse.launchUrlSubject.onComplete()
    }
}
