/*
 * Validates a reason with the same checks as the secondary validator but capped by
 * maxReasonLength. Blank trimmed text fails as required, and longer text fails as too long.
 */
package flipboard.gui.community

import app.resources.StringIds
import com.rengwuxian.materialedittext.validation.METValidator

class ReasonRequiredValidator(private val manager: CommunityGroupController, message: String) : METValidator(message) {

    override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean =
            when {
                text.trim().isEmpty() -> {
                    this.errorMessage = manager.activity.resources.getString(StringIds.fl_account_reason_required)
                    false
                }
                // Length counts the trimmed text, so surrounding spaces never push input past the
                // limit.
                text.trim().length > manager.maxReasonLength -> {
                    this.errorMessage = manager.activity.resources.getString(StringIds.fl_account_reason_too_long)
                    false
                }
                else -> true
            }
}
