package flipboard.service

/** Something that happened to a user's session, as [UserSession.listeners] tells it. */
open class UserEvent(val user: UserSession) {
    /** Whether listeners should load the sections' content again, not only redraw the list. */
    open val refreshRequested: Boolean
        get() = false
}
