/*
 * Filter that passes a check-email response only while the email field still holds the email that
 * was checked. Responses for an email the user has since edited are dropped.
 */
package flipboard.activities

import flipboard.model.flapresponse.CheckEmailResponse
import io.reactivex.functions.Predicate

internal class EmailMatchPredicate(private val activity: AccountLoginActivity, private val email: String) : Predicate<CheckEmailResponse> {
    override fun test(t: CheckEmailResponse): Boolean {
        return activity.usernameOrEmailEditText.text.toString() == email
    }
}
