package flipboard.util

import flipboard.service.FlipboardManager

/** Where the category (board) selector is shown, for its usage events. */
object CategorySelectorHelper {
    /** The selector is shown to a new user during first launch. */
    const val ELIGIBLE_FIRST_LAUNCH = 2
    /** The selector is shown in the home carousel, after first launch. */
    const val ELIGIBLE_HOME_CAROUSEL = 3

    @JvmStatic
    val experimentEligibility: Int
        get() = if (FlipboardManager.instance.isFirstLaunch) ELIGIBLE_FIRST_LAUNCH else ELIGIBLE_HOME_CAROUSEL
}
