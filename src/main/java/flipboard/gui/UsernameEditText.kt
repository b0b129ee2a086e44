package flipboard.gui

import android.content.Context
import android.util.AttributeSet
import app.resources.R
import com.jakewharton.rxbinding2.widget.RxTextView
import com.rengwuxian.materialedittext.validation.METValidator
import java.util.regex.Pattern

/**
 * The username field of the account screens: it validates its text as the user types (letters, digits and
 * underscores, up to 15 of them; empty is valid only after [setAllowEmptyInput]) and then tells the listener set
 * with [setOnStateChanged].
 */
class UsernameEditText : FLEditText {
    private var stateListener: (() -> Unit)? = null
    private var allowEmptyInput = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        if (!isInEditMode) {
            addValidator(UsernameValidator(this, context.getString(R.string.fl_account_reason_invalid)))
            RxTextView.textChanges(this).skipInitialValue().subscribe(UsernameChangeHandler(this))
        }
    }

    /** Sets what runs whenever the username was validated anew. */
    fun setOnStateChanged(listener: () -> Unit) {
        stateListener = listener
    }

    /** Whether an empty field counts as valid (the username is optional). */
    fun setAllowEmptyInput(allow: Boolean) {
        allowEmptyInput = allow
    }

    /** Whether the current text is an acceptable username. */
    fun isUsernameValid(): Boolean = isValid()

    /** Tells the listener that the validation state may have changed. */
    fun onStateChanged() {
        stateListener?.invoke()
    }

    private class UsernameValidator(private val owner: UsernameEditText, errorMessage: String) : METValidator(errorMessage) {
        override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean =
            if (isEmpty) owner.allowEmptyInput else Companion.isValid(text)
    }

    companion object {
        /** What a username may be: letters, digits and underscores, 1 to 15 of them. */
        @JvmField
        val pattern: Pattern = Pattern.compile("^[A-Za-z0-9_]{1,15}$")

        @JvmStatic
        fun isValid(text: CharSequence): Boolean = pattern.matcher(text).matches()
    }
}
