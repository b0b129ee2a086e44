package flipboard.gui.board

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.ImageManager

/**
 * The header of a profile: the avatar, name and description of the user (or of a profile section) and the
 * follower count. Taps on the avatar or name and on the follower count go to the listeners.
 */
class ProfileHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var profileClickListener: (() -> Unit)? = null
    private var followersClickListener: (() -> Unit)? = null

    private val avatarView = ImageView(context)
    private val nameView = TextView(context)
    private val descriptionView = TextView(context)
    private val followersView = TextView(context)

    /** Told when the avatar or the name is tapped. */
    val onProfileClickListener: (() -> Unit)?
        get() = profileClickListener

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val avatarSize = (72 * resources.displayMetrics.density).toInt()
        addView(avatarView, LayoutParams(avatarSize, avatarSize))
        nameView.gravity = Gravity.CENTER
        addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        descriptionView.gravity = Gravity.CENTER
        addView(descriptionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        followersView.visibility = View.GONE
        addView(followersView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val profileClick = OnClickListener { profileClickListener?.invoke() }
        avatarView.setOnClickListener(profileClick)
        nameView.setOnClickListener(profileClick)
        followersView.setOnClickListener { followersClickListener?.invoke() }
    }

    fun setOnProfileClickListener(listener: () -> Unit) {
        profileClickListener = listener
    }

    fun setOnFollowersClickListener(listener: () -> Unit) {
        followersClickListener = listener
    }

    /** Shows the current user's Flipboard account. */
    fun bindAccount(context: Context) {
        val account = FlipboardManager.instance.currentUser.getAccount("flipboard")
        bind(account?.name, account?.description, account?.profileImageUrl)
    }

    /** Shows the owner of a profile section. */
    fun bindSection(section: Section) {
        val meta = section.meta
        bind(meta.authorDisplayName ?: section.title, meta.authorDescription ?: section.tocSection.description,
            meta.authorImage?.smallestAvailableUrl ?: section.imageUrl)
    }

    /** Shows the (formatted) follower count. */
    fun setFollowersCount(text: String?) {
        followersView.text = text
        followersView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun bind(name: String?, description: String?, imageUrl: String?) {
        nameView.text = name
        descriptionView.text = description
        descriptionView.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (imageUrl != null) {
            ImageManager.createRequestBuilder(context).load(imageUrl).into(avatarView)
        } else {
            avatarView.setImageDrawable(null)
        }
    }
}
