package flipboard.activities

import flipboard.model.flapresponse.CheckUsernameResponse
import io.reactivex.functions.Predicate

/** Lets a username check through only while the input still holds the username that was checked. */
internal class UsernameMatchPredicate(private val activity: AccountLoginActivity, private val username: String) : Predicate<CheckUsernameResponse> {
    override fun test(t: CheckUsernameResponse): Boolean {
        return activity.usernameOrEmailEditText.text.toString() == username
    }
}
