/*
 * Reports success by invoking the section end observer owner's callback with true, if that
 * callback is set.
 */
package flipboard.gui.section

class CompletionCallback(private val parent: SectionEndObserver) : () -> Unit {
    override fun invoke() {
        notifyCompletion()
    }

    fun notifyCompletion() {
        parent.owner.callback?.invoke(true)
    }
}
