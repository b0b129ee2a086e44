/*
 * Validator that accepts text up to the activity's bio maximum length, inclusive. Empty text
 * passes, and the empty flag is not consulted.
 */
package flipboard.activities

import com.rengwuxian.materialedittext.validation.METValidator

class MaxLengthValidator2 internal constructor(private val activity: UpdateAccountActivity, message: String) : METValidator(message) {
    override fun isValid(text: CharSequence, empty: Boolean): Boolean {
        return text.length <= activity.userBioMaxLength
    }
}
