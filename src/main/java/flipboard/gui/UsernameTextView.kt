package flipboard.gui

import android.content.Context
import android.util.AttributeSet
import app.resources.DrawableIds

/**
 * The name of a user or source, with a check mark after it when the account is verified
 * ([setVerifiedType] with the item's `verifiedType`, null or empty when it is not verified).
 */
class UsernameTextView : FLTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setVerifiedType(verifiedType: String?) {
        val badge = if (verifiedType.isNullOrEmpty()) 0 else DrawableIds.cat_checkmark
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, badge, 0)
    }
}
