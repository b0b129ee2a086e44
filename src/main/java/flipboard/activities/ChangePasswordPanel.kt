/*
 * Shows a change-password form that checks the current and new password on every edit and sends
 * them to the server. The init block inflates the layout and wires every listener. Each field gets
 * a watcher that sets its own error, and then a shared watcher reads those errors to enable or
 * disable the update button. The shared watcher is added after the per-field ones, so it sees
 * errors already updated for the same edit. Submitting, by button or keyboard Done, runs the
 * request on the IO thread and handles the response on the main thread.
 */
package flipboard.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.resources.R
import app.util.getColorCompat
import app.util.observeOnMainThread
import app.util.rx.ObserverAdapter
import app.util.subscribeOnIo
import flipboard.gui.IconButton
import flipboard.model.flapresponse.FlipboardBaseResponse
import flipboard.service.Config
import flipboard.service.FlipboardManager
import flipboard.service.auth.CredentialManager
import flipboard.service.auth.GoogleSignIn

class ChangePasswordPanel(private val activity: FlipboardActivity) : GenericActivity.GenericPresenter {
    private val title: String
    private val pageId: String
    @SuppressLint("InflateParams")
    private val contentView: View
    internal val existingInputLayout: TextInputLayout
    private val existingInput: EditText
    private val newInputLayout: TextInputLayout
    private val newInput: EditText
    private val updateButton: IconButton
    /**
     * Null when Google sign-in is unavailable; it is only used to pass activity results through in
     * onResult.
     */
    private val smartLock: CredentialManager?
    private val disabledBackgroundColor: Int
    private val enabledBackgroundColor: Int
    private val enabledTextColor: Int
    private val disabledTextColor: Int

    init {
        title = activity.getString(R.string.change_password)
        pageId = "update_password"
        contentView = LayoutInflater.from(activity).inflate(R.layout.update_password, null)
        existingInputLayout = contentView.findViewById(R.id.update_password_existing_input_layout)
        existingInput = contentView.findViewById(R.id.update_password_existing)
        newInputLayout = contentView.findViewById(R.id.update_password_new_input_layout)
        newInput = contentView.findViewById(R.id.update_password_new)
        updateButton = contentView.findViewById(R.id.update_password_button)
        disabledBackgroundColor = activity.getColorCompat(R.color.gray_medium)
        enabledBackgroundColor = activity.getColorCompat(R.color.brand_red)
        enabledTextColor = activity.getColorCompat(R.color.white)
        disabledTextColor = activity.getColorCompat(R.color.white_30)
        smartLock = if (GoogleSignIn.isAvailable(activity)) CredentialManager(activity) else null

        // Read once here to format the error message, while the new-password watcher reads the
        // config again on every edit for its length check.
        val minimumPasswordLength = Config.getConfig().PasswordMinLength
        val errorRequired = activity.getString(R.string.fl_account_reason_required)
        val errorMinimumLength = activity.getString(R.string.password_minimum_length_info_format, minimumPasswordLength)

        existingInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text clears the error, so the current password has no length rule.
                existingInputLayout.error = if (s.isNullOrEmpty()) errorRequired else null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        newInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // With a minimum length of 6, an empty field gives the required error, "abc" gives
                // the minimum-length error, and "abcdef" clears it.
                newInputLayout.error = when {
                    s == null || s.isEmpty() -> errorRequired
                    s.length < Config.getConfig().PasswordMinLength -> errorMinimumLength
                    else -> null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Shared by both fields: the button is only enabled while both inputs are filled in and valid
        val buttonStateWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both fields must be non-empty and error-free, so one valid field alone still
                // leaves the button disabled.
                updateButtonState(!existingInputLayout.editText?.text.isNullOrEmpty()
                        && !newInputLayout.editText?.text.isNullOrEmpty()
                        && existingInputLayout.error == null
                        && newInputLayout.error == null)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        existingInput.addTextChangedListener(buttonStateWatcher)
        newInput.addTextChangedListener(buttonStateWatcher)
        // Only the Done action submits; returning false for other actions leaves them to the
        // default keyboard handling.
        val submitOnEditorAction = TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitPasswordChange()
                true
            } else {
                false
            }
        }
        existingInput.setOnEditorActionListener(submitOnEditorAction)
        newInput.setOnEditorActionListener(submitOnEditorAction)
        updateButton.setOnClickListener { submitPasswordChange() }
        // Watchers run only on text changes, so the button starts disabled until the first valid
        // edit.
        updateButtonState(false)
    }

    override fun getTitle() = title

    override fun lifecycleObservable() = contentView

    override fun getAnalyticsName() = pageId

    /**
     * Passes every result to the credential manager when one exists and ignores results otherwise.
     */
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        smartLock?.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sets the enabled flag and the matching text and tint colors together, so the button looks
     * disabled exactly when clicks are off.
     */
    private fun updateButtonState(enabled: Boolean) {
        updateButton.isEnabled = enabled
        if (enabled) {
            updateButton.setTextColor(enabledTextColor)
            updateButton.setBackgroundTintColor(enabledBackgroundColor)
        } else {
            updateButton.setTextColor(disabledTextColor)
            updateButton.setBackgroundTintColor(disabledBackgroundColor)
        }
    }

    private fun submitPasswordChange() {
        // The keyboard Done path reaches this method without a click, so this check stops an
        // invalid form from being submitted that way.
        if (updateButton.isEnabled && updateButton.isClickable) {
            // Switches the button to a loading state with a message until doFinally restores it.
            updateButton.showLoading(activity.getString(R.string.updating_account))
            val newPassword = newInput.text.toString()
            // The request runs on the IO scheduler, and its callbacks run on the main thread
            // because they touch views and the activity.
            FlipboardManager.instance
                    .flapClient2
                    .client
                    .changePassword(existingInput.text.toString(), newPassword)
                    .subscribeOnIo()
                    .observeOnMainThread()
                    .doOnNext { response ->
                        if (response.success) {
                            // On success the screen simply closes, with no confirmation shown
                            // here.
                            activity.finish()
                        } else {
                            // Falls back to the generic failure title when the server sends no
                            // display message.
                            activity.toastHelper.showFailure(response.displaymessage ?: activity.getString(R.string.updateaccount_failed_title))
                        }
                    }
                    .doOnError { activity.toastHelper.showFailure(activity.getString(R.string.updateaccount_failed_title)) }
                    .doFinally { updateButton.showContent() }
                    .subscribe(ObserverAdapter<FlipboardBaseResponse>())
        }
    }
}
