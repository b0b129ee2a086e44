/*
 * Turns any failure into a holder with a null section, so callers receive no section instead of an
 * error.
 */
package flipboard.gui.board

import app.rx.ValueHolder
import flipboard.model.TocSection
import io.reactivex.functions.Function

internal object EmptyResultOnError : Function<Throwable, ValueHolder<TocSection?>> {
    override fun apply(t: Throwable): ValueHolder<TocSection?> {
        return ValueHolder(null)
    }
}
