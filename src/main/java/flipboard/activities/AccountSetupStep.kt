/*
 * Orders the account setup screens, pairing each index with its analytics name.
 */
package flipboard.activities

enum class AccountSetupStep(val index: Int, val usageName: String) {
    BUTTONS(0, "connect"),
    EMAIL_INPUT(1, "enter_credential"),
    DETAILS_INPUT(2, "create_profile"),
    ;
}
