package app.mediacontrol

class FlagSet(
  val wantsAdEvents: Boolean = true,
  val wantsSeekTimeUpdated: Boolean = true,
  val wantsQuartiles: Boolean = true
) {
  // As an ad query config (MetricsTracker.createForSection: all three, createForItem: the 1x1 only), the three flags
  // are the banner sizes the query may ask for, in this order.
  val allow300x250: Boolean get() = wantsAdEvents
  val allow300x600: Boolean get() = wantsSeekTimeUpdated
  val allow1x1: Boolean get() = wantsQuartiles
}
