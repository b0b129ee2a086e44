/*
 * Handles a failed privacy update by setting the shared changed flag, flipping the switch back and
 * showing a failure toast.
 */
package flipboard.gui.board

import android.widget.CompoundButton
import app.resources.StringIds
import io.reactivex.functions.Consumer

internal class VisibilityErrorConsumer(val owner: MagazinePrivacySwitchListener,
                              val button: CompoundButton): Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        // Setting isChecked below calls the owner's onCheckedChanged again; while the magazine's
        // visibility is unchanged, that call returns without a second request.
        owner.changed.element = true
        // Revert the switch to its previous state
        button.isChecked = !button.isChecked
        owner.activity.toastHelper.showFailure(owner.activity.getString(StringIds.edit_magazine_error_message))
    }
}
