/*
 * Finishes the fragment's host activity on any error, and does nothing if it is detached.
 */
package flipboard.gui.section

import io.reactivex.functions.Consumer

internal class ErrorFinisher<T>(private val fragment: SectionFragment) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        fragment.flipboardActivity?.finish()
    }
}
