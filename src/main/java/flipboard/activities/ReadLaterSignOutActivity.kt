package flipboard.activities

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.R
import flipboard.gui.dialog.FLAlertDialog

/**
 * Shows the read-later account of the service the intent names ([EXTRA_SERVICE]) with a sign-out button; signing
 * out asks first ([signOut]), then unlinks the service and finishes with result 10.
 */
class ReadLaterSignOutActivity : FlipboardActivity() {

    override fun getScreenName(): String? = "read_later_sign_out"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val serviceName = intent.getStringExtra(EXTRA_SERVICE)
        if (serviceName == null) {
            finish()
            return
        }
        val account = flipboardManager.currentUser.getAccount(serviceName)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        val accountText = TextView(this)
        accountText.text = account?.getName() ?: account?.getScreenname() ?: serviceName
        layout.addView(accountText)
        val signOutButton = Button(this)
        signOutButton.setText(R.string.sign_out)
        signOutButton.setOnClickListener(ReadLaterSignOutClickListener(this, serviceName))
        layout.addView(signOutButton)
        setContentView(layout)
    }

    /** Asks whether to sign out of the service; yes unlinks it ([ReadLaterSignOutDialogListener]). */
    fun signOut(serviceName: String) {
        val builder = FLAlertDialog.Builder(this)
        builder.setTitle(getString(R.string.confirm_sign_out_title_format, serviceName))
        builder.setPositiveButton(R.string.sign_out, ReadLaterSignOutDialogListener(this, serviceName))
        builder.setNegativeButton(R.string.cancel_button, ReadLaterSignOutDismissListener(this))
        showDialogFromBuilder(builder)
    }

    companion object {
        const val EXTRA_SERVICE = "extra_service"
    }
}
