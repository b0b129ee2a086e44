package flipboard.util

/** Receives the sections that a walk over the user's sections picks out (UserSession.collectSections). */
fun interface SectionCollector<T> {
    fun collect(section: T)
}
