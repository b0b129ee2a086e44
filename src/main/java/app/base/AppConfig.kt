package app.base

interface AppConfig : Checker {
    /** Makes the page active (shown to the user) or inactive; returns the new state. */
    fun setActive(active: Boolean): Boolean
}
