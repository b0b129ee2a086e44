package core.flags

import app.experiments.FeatureFlags

/** Ad request settings: whether ads are queried from DFP (remote-config flag). */
object DfpSettings {
    fun isDfpRequestEnabled(): Boolean = FeatureFlags.isAdQueryFromDfpOnly
}
