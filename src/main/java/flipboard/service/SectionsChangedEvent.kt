package flipboard.service

/** The user's section list changed: sections were added, removed, moved or loaded. */
class SectionsChangedEvent @JvmOverloads constructor(
    user: UserSession,
    override val refreshRequested: Boolean = false
) : UserEvent(user)
