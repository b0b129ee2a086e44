package app.mediacontrol

class FlagSet(
  val wantsAdEvents: Boolean = true,
  val wantsSeekTimeUpdated: Boolean = true,
  val wantsQuartiles: Boolean = true
)
