package flipboard.service

/**
 * Fetches [section]'s feed from the server (see [FeedUpdater.updateSection]): [force] even when it was fetched lately,
 * at most [limit] items (0: the server's default). False when no fetch was started.
 */
fun fetchSection(section: Section, force: Boolean, limit: Int): Boolean = FeedUpdater.updateSection(section, force, limit)
