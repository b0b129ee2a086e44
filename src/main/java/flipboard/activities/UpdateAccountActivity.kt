/*
 * Lets the signed-in user edit their name, username, bio, avatar and private-account setting.
 * onCreate binds views and attaches listener classes that call back into this activity. It then
 * fills the fields from the "flipboard" account, or finishes if that account is missing.
 * submitUpdate trims the fields and sends them through updateAccountProfile behind a cancellable
 * progress dialog, with completion and error handlers. Privacy switch changes go through
 * confirmPrivacyChange, which shows a confirmation dialog before anything is applied.
 */
package flipboard.activities

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.rengwuxian.materialedittext.MaterialEditText
import core.res.R
import app.rx.ImageSubscriber
import app.util.getColorCompat
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import flipboard.gui.AvatarChooser
import flipboard.gui.UsernameEditText
import flipboard.gui.bindInteger
import flipboard.gui.bindView
import flipboard.gui.dialog.ProgressDialog
import flipboard.gui.dialog.SimpleAlertDialog
import flipboard.service.FlipboardManager
import flipboard.util.AccountHelper
import flipboard.util.bindTo

class UpdateAccountActivity : FlipboardActivity() {

    private val nameEditText by bindView<MaterialEditText>(R.id.update_account_name_edittext)
    /** Username input text field.  */
    private val usernameEditText by bindView<UsernameEditText>(R.id.update_account_edit_username)
    /** Bio input text field.  */
    private val bioEditText by bindView<MaterialEditText>(R.id.update_account_edit_bio)
    /** Private account toggle. */
    internal val privateToggleSwitch: CompoundButton by bindView(R.id.update_account_toggle_private)
    private val changePasswordButton: TextView by bindView(R.id.update_account_password)
    private val actionBarButton: TextView by bindView(R.id.update_button)

    /** Avatar image and chooser component.  */
    private lateinit var avatarChooserComponent: AvatarChooser

    internal val userFullNameMaxLength: Int by bindInteger(R.integer.user_full_name_max_length)

    internal val userBioMaxLength: Int by bindInteger(R.integer.user_bio_max_length)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the activity is already finishing after super.onCreate, no layout or listeners are
        // set up.
        if (isFinishing) {
            return
        }

        // The layout has to be set before any bound view is touched, since every listener line
        // below reads views from it.
        setContentView(R.layout.updateaccount)
        privateToggleSwitch.setOnCheckedChangeListener(PrivateToggleListener(this))
        changePasswordButton.setOnClickListener(MoreClickListener(this))
        actionBarButton.setOnClickListener(UpdateButtonClickListener(this))
        findViewById<View>(R.id.update_account_toggle_private_container).setOnClickListener(PrivateToggleClickListener(this))

        // The fields are filled from the user's "flipboard" account; without it the activity
        // finishes and then reports the missing account.
        val account = FlipboardManager.instance.user.getAccount("flipboard")
        if (account == null) {
            finish()
            AccountHelper.onAccountMissing(null, null, "flipboard", true)
        } else {
            val avatarView = findViewById<ImageView>(R.id.update_account_avatar)
            // Must be set before submitUpdate reads avatarUrl, and it is set only on this branch.
            avatarChooserComponent = AvatarChooser(this, avatarView)
            nameEditText.setText(account.getName())
            nameEditText.addTextChangedListener(ValidationTextWatcher(this))
            nameEditText.addValidator(ReasonValidator(this, ""))

            usernameEditText.setText(account.getScreenname())
            usernameEditText.setOnStateChanged(UpdateAccountRefreshFunction(this))

            bioEditText.setText(account.getUserService().description)
            bioEditText.addTextChangedListener(UpdateAccountTextWatcher(this))
            bioEditText.addValidator(MaxLengthValidator2(this, ""))

            val manager = FlipboardManager.instance
            // The checked listener is already attached, so this fires PrivateToggleListener, but
            // confirmPrivacyChange returns at once because the value equals the stored setting.
            privateToggleSwitch.setChecked(manager.user.isPrivateAccount)
            findViewById<View>(R.id.update_account_more).setOnClickListener(HelpClickListener(this))
        }
    }

    /**
     * Enables the update button only when all three fields validate; && stops at the first
     * failure, so later checks are skipped, and the text turns white or light gray to match.
     */
    fun unregisterReceivers() {
          val enabled = nameEditText.validate() && usernameEditText.isUsernameValid() && bioEditText.validate()
          actionBarButton.setEnabled(enabled)
          actionBarButton.setTextColor(getColorCompat(if (enabled) R.color.text_white else R.color.text_lightgray))
    }

    override fun getScreenName(): String?
            = "account_update"

    internal fun submitUpdate() {
        // Does nothing while FlipboardManager reports updates as blocked.
        if (FlipboardManager.instance.isUpdateBlocked()) return
        val name: String = nameEditText.text.toString().trim()
        val bio: String = bioEditText.text.toString().trim()
        val username: String = usernameEditText.text.toString().trim()
        // A null avatarUrl is passed through unchanged.
        val updatedProfileImagePath: String? = avatarChooserComponent.avatarUrl
        val dialog = ProgressDialog(this, R.string.updating_account)
        dialog.setOnCancelListener(UpdateAccountCancelListener(this))
        showProgressDialog(dialog)
        // The request runs through the subscribeOnIo and observeOnMainThread helpers before any
        // handlers are added.
        var call = FlipboardManager.instance.updateAccountProfile(name, updatedProfileImagePath, bio, username).subscribeOnIo().observeOnMainThread()
        // Both the completion and error handlers get the progress dialog; the completion handler
        // also gets the trimmed values that were submitted.
        call = call.doOnComplete(UpdateAccountSaveTask(this, username, name, bio, updatedProfileImagePath, dialog)).doOnError(UpdateAccountErrorHandler(this, dialog))
        // Nothing is sent until subscribe is called here, with ImageSubscriber as the final
        // subscriber.
        call.bindTo(this).subscribe(ImageSubscriber())
    }

    internal fun confirmPrivacyChange(isPrivate: Boolean) {
        // Returns when the requested state already matches the stored one, which filters out
        // programmatic setChecked calls such as the one in onCreate.
        if (FlipboardManager.instance.user.isPrivateAccount == isPrivate) {
            return
        }
        val title: Int
        val message: Int
        val button: Int
        // Going private uses its own confirm-button text, while going public uses the plain OK
        // text.
        if (isPrivate) {
            title = R.string.private_account_confirm_alert_title
            message = R.string.private_account_confirm_alert_message
            button = R.string.private_account_confirm_button
        } else {
            title = R.string.public_account_confirm_alert_title
            message = R.string.public_account_confirm_alert_message
            button = R.string.ok_button
        }
        val builder = SimpleAlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(button, PrivacyUpdateClickListener(this, title, message, button, isPrivate))
        builder.setNegativeButton(R.string.cancel_button, null)
        // The same title, message, button and target state go to both the positive-button and
        // cancel listeners.
        builder.setOnCancelListener(UpdateAccountToggleCancelListener(this, title, message, button, isPrivate))
        builder.show()
    }
}
