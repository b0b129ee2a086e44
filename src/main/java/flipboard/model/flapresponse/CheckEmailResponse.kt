/*
 * Email-check result; valid defaults to false, and errorcode is compared against the companion
 * constants.
 */
package flipboard.model.flapresponse

import json.store.JsonBean

class CheckEmailResponse(
    val valid: Boolean = false,
    val errorcode: Int
) : JsonBean() {

    companion object {
        const val ERRORCODE_INVALID_EMAIL_ADDRESS = 3108
        const val ERRORCODE_ACCOUNT_ALREADY_EXISTS = 3109
    }
}
