/*
 * Adapts a Kotlin no-argument function into an RxJava Action.
 */
package flipboard.service

import io.reactivex.functions.Action

internal class FunctionRunnable(private val function: Function0<Unit>) : Action {
    override fun run() {
        function.invoke()
    }
}
