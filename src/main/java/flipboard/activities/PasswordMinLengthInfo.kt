/*
 * Builds the password minimum-length message by formatting the configured PasswordMinLength into
 * its string resource.
 */
package flipboard.activities

import app.resources.StringIds
import flipboard.service.Config

internal class PasswordMinLengthInfo(private val activity: AccountLoginActivity) : () -> String {

    override fun invoke(): String {
        return activity.getString(StringIds.password_minimum_length_info_format, Config.getConfig().PasswordMinLength)
    }

}
