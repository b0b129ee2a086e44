/*
 * Copies each validity value from the stream straight into the activity's create-button enabled
 * state.
 */
package flipboard.createMagazine

import io.reactivex.functions.Consumer

internal class ValidityConsumer(private val activity: CreateCustomMagazineActivity) : Consumer<Boolean> {

    override fun accept(valid: Boolean) {
        activity.setCreateEnabled(valid)
    }
}
