package flipboard.activities

import e.b.d.e_2

internal object ErrorIgnorer : e_2<Throwable> {
    override fun accept(e: Throwable) {
    }
}
