package flipboard.util

import app.terms.TermsOfUse
import flipboard.service.FlipboardManager

/** Where the user stands in the onboarding: 1 = terms of use not accepted yet, 2 = first launch not finished, 0 = done. */
object OnboardingHelper {
    @JvmStatic
    fun getStep(): Int = when {
        !TermsOfUse.hasAcceptedTermsOfUse -> 1
        FlipboardManager.instance.isFirstLaunch -> 2
        else -> 0
    }
}
