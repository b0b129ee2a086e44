package flipboard.activities

import com.rengwuxian.materialedittext.validation.METValidator

/** Accepts any input that is not empty or blank; [errorMessage] is shown otherwise. */
class NonEmptyValidator(errorMessage: String) : METValidator(errorMessage) {
    override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean = !isEmpty && text.isNotBlank()
}
