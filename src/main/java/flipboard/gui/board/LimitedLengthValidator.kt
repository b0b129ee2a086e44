/*
 * Accepts text only when it is non-empty and shorter than 140 characters, so 139 passes and 140
 * fails.
 */
package flipboard.gui.board

import com.rengwuxian.materialedittext.validation.METValidator

class LimitedLengthValidator internal constructor(s: String): METValidator(s) {
    override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
        return !isEmpty && text.length < 140
    }
}
