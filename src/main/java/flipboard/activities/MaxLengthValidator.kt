package flipboard.activities

import com.rengwuxian.materialedittext.a.b_2

class MaxLengthValidator internal constructor(private val activity: AccountLoginActivity, errorMessage: String) : b_2(errorMessage) {
    override fun a(text: CharSequence, empty: Boolean): Boolean {
        return text.length <= activity.userFullNameMaxLength
    }
}
