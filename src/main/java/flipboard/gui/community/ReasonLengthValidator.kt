/*
 * Validates a secondary reason. The trimmed text must be non-empty and no longer than the
 * controller's maxSecondaryReasonLength, and each failure sets its own error message.
 */
package flipboard.gui.community

import app.resources.StringIds
import com.rengwuxian.materialedittext.validation.METValidator

class ReasonLengthValidator(private val manager: CommunityGroupController, message: String) : METValidator(message) {

    /**
     * method to validate against the length of the text.
     */
    override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean =
            when {
                // Checked first, so whitespace-only text reports that a reason is required. With a
                // limit of 5, "  abc  " trims to 3 and passes.
                text.trim().isEmpty() -> {
                    this.errorMessage = manager.activity.resources.getString(StringIds.fl_account_reason_required)
                    false
                }
                text.trim().length > manager.maxSecondaryReasonLength -> {
                    this.errorMessage = manager.activity.resources.getString(StringIds.fl_account_reason_too_long)
                    false
                }
                else -> true
            }
}
