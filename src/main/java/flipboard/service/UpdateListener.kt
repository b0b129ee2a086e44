package flipboard.service

/**
 * Follows one section update (a refresh or a load-more) to its end: [onUpdate] is told when the update is over,
 * [isFinished] marks that its end has been posted to the section, so it is posted once.
 */
open class UpdateListener {
    @Volatile
    var isFinished = false

    @Volatile
    private var updated = false

    /** Whether [onUpdate] has been told already. */
    fun isUpdated(): Boolean = updated

    /** The update is over; [finished] is false while more of it may follow (a load-more still running). */
    open fun onUpdate(finished: Boolean) {
        updated = true
    }
}
