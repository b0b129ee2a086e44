package app.terms

import io.reactivex.Observable

/** Onboarding state of the user (terms of use accepted, account pending ...) and its changes. */
object OnboardingUtil {
    /** Changes of the onboarding state, published through [TermsOfUse.state]. */
    @JvmField
    val userChanges = UserChanges()

    class UserChanges internal constructor() {
        fun events(): Observable<TermsState> = TermsOfUse.state.observe()
    }

    /** Debug setting: forget that the terms were accepted, so the onboarding runs again. */
    @JvmStatic
    fun wipeOnboardingState() {
        TermsOfUse.hasAcceptedTermsOfUse = false
        TermsOfUse.state.emit(TermsStateIdle())
    }
}
