/*
 * Field validator that accepts text up to and including the activity's full-name maximum length;
 * empty text passes.
 */
package flipboard.activities

import com.rengwuxian.materialedittext.validation.METValidator

class MaxLengthValidator internal constructor(private val activity: AccountLoginActivity, errorMessage: String) : METValidator(errorMessage) {
    override fun isValid(text: CharSequence, empty: Boolean): Boolean {
        return text.length <= activity.userFullNameMaxLength
    }
}
