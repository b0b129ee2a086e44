package flipboard.activities

import android.text.Editable
import android.view.View
import flipboard.gui.TextWatcherBase

/**
 * Checks a text field as it changes: valid when it has at least [minLength] characters and, when given, matches
 * [pattern]; [errorView] (when given) shows while the text is not valid.
 */
open class ValidationTextWatcherBase(private val minLength: Int, private val pattern: Regex?, private val errorView: View?) : TextWatcherBase() {

    var isValid: Boolean = false
        private set

    override fun afterTextChanged(editable: Editable) {
        isValid = editable.length >= minLength && (pattern == null || pattern.matches(editable))
        errorView?.visibility = if (isValid) View.GONE else View.VISIBLE
    }
}
