/*
 * Validator for a reason field that rejects empty text or text longer than the activity's
 * full-name maximum length.
 */
package flipboard.activities

import app.resources.StringIds
import com.rengwuxian.materialedittext.validation.METValidator

class ReasonValidator internal constructor(private val activity: UpdateAccountActivity, message: String) : METValidator(message) {
    override fun isValid(text: CharSequence, empty: Boolean): Boolean {
        when {
            // The error message is replaced before false is returned, so the field shows the cause
            // of this particular failure. Text at exactly the maximum length is valid.
            text.isEmpty() -> errorMessage = activity.getString(StringIds.fl_account_reason_required)
            text.length > activity.userFullNameMaxLength -> errorMessage = activity.getString(StringIds.fl_account_reason_too_long)
            else -> return true
        }
        return false
    }
}
