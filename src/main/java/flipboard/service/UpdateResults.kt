package flipboard.service

/** Encapsulates the results of the feed update. */
internal data class UpdateResults(
  var discoveredNewRevision: Int = 0,
  var foundNewUserId: Boolean = false
)
