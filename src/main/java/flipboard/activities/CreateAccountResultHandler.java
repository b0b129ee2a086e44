/*
 * Receives the account creation result, passes its result code to the caller through setResult,
 * and closes the activity.
 */
package flipboard.activities;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class CreateAccountResultHandler implements Function1<LoginResult, Unit> {

    final CreateAccountActivity activity;

    CreateAccountResultHandler(CreateAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(LoginResult loginResult) {
        activity.setResult(loginResult.getResultCode());
        activity.finish();
        return null;
    }
}
