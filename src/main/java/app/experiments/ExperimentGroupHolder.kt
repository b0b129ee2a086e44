package app.experiments

/**
 * Holds the string resource id of the label picked for the current experiment group, or 0 when there is none.
 */
internal object ExperimentGroupHolder {
    /** The singleton, as its callers reach it (`ExperimentGroupHolder.instance`). */
    @JvmStatic
    val instance: ExperimentGroupHolder
        get() = this

    var value = 0
}
