package flipboard.activities

import android.util.Patterns
import com.rengwuxian.materialedittext.validation.RegexpValidator

/** Makes the login screen's e-mail address validator (invalid e-mail message otherwise). */
internal class EmailValidatorFactory(private val activity: AccountLoginActivity) : () -> RegexpValidator {
    override fun invoke(): RegexpValidator = RegexpValidator(activity.validateErrorInvalidEmail, Patterns.EMAIL_ADDRESS.pattern())
}
