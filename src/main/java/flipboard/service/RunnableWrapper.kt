/*
 * Adapts a plain Runnable into an RxJava Action.
 */
package flipboard.service

import io.reactivex.functions.Action

internal class RunnableWrapper(private val runnable: Runnable) : Action {
    override fun run() {
        runnable.run()
    }

}
