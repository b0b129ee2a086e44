package flipboard.activities

/** Makes the login screen's "required" validator once its strings can be read. */
internal class NonEmptyValidatorFactory(private val activity: AccountLoginActivity) : () -> NonEmptyValidator {
    override fun invoke(): NonEmptyValidator = NonEmptyValidator(activity.validateErrorRequired)
}
