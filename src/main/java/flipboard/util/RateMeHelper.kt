package flipboard.util

/** Whether a feed should place the "rate the app" card now (AlertHelper marks it due at launch). */
object RateMeHelper {

    @JvmStatic
    fun shouldShowRateMe(): Boolean = UserEngagement.takeActiveFlag()
}
