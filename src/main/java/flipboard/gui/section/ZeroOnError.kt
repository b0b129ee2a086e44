/*
 * ZeroOnError is an RxJava Function that turns any Throwable into 0, letting an error stream fall
 * back to zero.
 */
package flipboard.gui.section

import io.reactivex.functions.Function

internal object ZeroOnError : Function<Throwable, Int> {
    fun errorToZero(throwable: Throwable): Int {
        return 0
    }

    override fun apply(o: Throwable) = errorToZero(o)
}
