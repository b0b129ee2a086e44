/*
 * Steps of the account login and signup flow. Each step bundles the string resource ids for its
 * header, subheader and button text with a flag for whether the password character limit applies.
 */
package flipboard.activities

import app.resources.StringIds

enum class AccountLoginStep(
    val headerTextResId: Int,
    val subheaderTextResId: Int,
    val buttonTextResId: Int,
    val enforcePasswordCharacterLimit: Boolean) {
    INPUT_EMAIL(StringIds.first_launch_cover_title, StringIds.fl_account_login_or_signup, StringIds.next_button, false),
    INPUT_EMAIL_LOGIN_ONLY(StringIds.first_launch_cover_page_sign_in, StringIds.fl_account_login_subheader, StringIds.next_button, false),
    INPUT_PASSWORD_LOGIN(StringIds.first_launch_cover_page_sign_in, StringIds.fl_account_login_subheader, StringIds.first_launch_cover_page_sign_in, false),
    /**
     * Only the signup password step enforces the password character limit; both login steps and
     * both email steps leave it off.
     */
    INPUT_PASSWORD_SIGNUP(StringIds.fl_account_create_button_title, StringIds.fl_account_signup_subheader, StringIds.fl_account_create_button_title, true),
}
