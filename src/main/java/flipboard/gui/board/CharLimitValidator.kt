/*
 * Accepts text only when it is non-empty and at most 139 characters long. A 140-character text
 * fails.
 */
package flipboard.gui.board

import com.rengwuxian.materialedittext.validation.METValidator

class CharLimitValidator(errorMessage: String) : METValidator(errorMessage) {
    override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
        return !isEmpty && text.length < 140
    }
}
