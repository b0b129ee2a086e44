package flipboard.activities;

/**
 * What the login screen reported back: its result code, whether the user signed in, whether that ended the
 * sign-in flow (the user is not yet signed in to a full account, so the caller goes on by itself), and whether
 * the user signed in to an account that existed before.
 */
public class LoginResult {
    private final int resultCode;
    private final boolean success;
    private final boolean finished;
    private final boolean existingAccount;

    public LoginResult(int resultCode, boolean success, boolean finished, boolean existingAccount) {
        this.resultCode = resultCode;
        this.success = success;
        this.finished = finished;
        this.existingAccount = existingAccount;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isSuccessful() {
        return success;
    }

    public boolean isFinished() {
        return finished;
    }

    /** The flag the sign-in flow hands on: the same as {@link #isFinished()}. */
    public boolean getValue() {
        return finished;
    }

    public boolean isExistingAccount() {
        return existingAccount;
    }
}
