package flipboard.activities

import com.rengwuxian.materialedittext.validation.RegexpValidator

/** Makes the login screen's full-name validator: at most the configured number of characters ("too long" otherwise). */
internal class FullNameValidatorFactory(private val activity: AccountLoginActivity) : () -> RegexpValidator {
    override fun invoke(): RegexpValidator =
            RegexpValidator(activity.validateErrorTooLong, "^[\\s\\S]{0,${activity.userFullNameMaxLength}}$")
}
