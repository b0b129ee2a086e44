/*
 * Shows an invitation to contribute to a private group magazine: a full-size default magazine
 * image, a cover with the invite title and author byline, and a bottom sheet with accept and "not
 * now" buttons. bind fills in the views, wires the buttons and adds the sheet as a child.
 * onMeasure sizes the sheet before the cover so the cover gets only the height left above it, and
 * onLayout places the sheet directly under the cover. startAcceptInvite shows progress on the
 * accept button and passes the request to ContributorInvites with a callback that carries
 * onDismissed.
 */
package flipboard.gui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.R
import app.util.DisplayUtils
import app.util.Formatter2
import flipboard.gui.section.ContributorInvites
import flipboard.model.Invite
import flipboard.service.Section
import flipboard.service.ConfigProvider
import flipboard.util.ImageManager
import flipboard.util.activity

class PrivateMagazineAcceptView(context: Context) : FloaterLayout(context) {
    private val coverView: View by bindView(R.id.private_magazine_accept_cover_layout)
    private val backgroundImageView: FLMediaView by bindView(R.id.private_magazine_accept_cover_image)
    private val titleTextView: TextView by bindView(R.id.private_magazine_accept_cover_title)
    private val avatarImageView: FLMediaView by bindView(R.id.private_magazine_accept_cover_avatar)
    private val authorTextView: TextView by bindView(R.id.private_magazine_accept_cover_author)
    private val borderThicknessPx: Int by bindDimen(R.dimen.facepile_border_thickness)
    private val avatarSizePx: Int by bindDimen(R.dimen.author_icon_size)
    /**
     * Created with the view but attached as a child only in bind.
     */
    internal val inviteDialog = EduSheetView(activity)

    init {
        LayoutInflater.from(context).inflate(R.layout.private_group_magazine_accept_invite_cover, this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        var top = 0
        // The background fills the whole view, so it does not push the cover down
        helper.layoutTop(backgroundImageView, top, 0, width, 17)
        // The cover starts at the top, and the height returned for it moves top down so the sheet
        // is laid out directly below the cover.
        top += helper.layoutTop(coverView, top, 0, width, 1)
        helper.layoutTop(inviteDialog, top, 0, width, 1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(width, height)
        measureChildView(backgroundImageView, widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        // With AT_MOST the sheet takes the height it needs, up to the full view height, so it can
        // be measured first.
        measureChildView(inviteDialog, widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        val bottomHeight = helper.getHeightWithMargins(inviteDialog)
        // The sheet's height including margins is passed as height already used, so the cover
        // fills the rest: for example, a 1920 px view with a 600 px sheet leaves 1320 px for the
        // cover, less the cover's own margins.
        measureChildWithMargins(coverView, widthMeasureSpec, 0, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY), bottomHeight)
    }

    fun bind(section: Section, invite: Invite, onDismissed: (Boolean) -> Unit) {
        titleTextView.text = invite.title

        ImageManager.createRequestBuilder(context)
                .load(ConfigProvider.getConfigSetting().DefaultMagazineImageURLString)
                .into(backgroundImageView)

        // Without an author image the avatar view is left as it is.
        if (invite.authorImage != null) {
            val builder = ImageManager.createRequestBuilder(activity)
            with(builder) {
                resize(avatarSizePx, -1)
                load(invite.authorImage).into(avatarImageView)
            }
        }

        authorTextView.text = activity.getString(R.string.toc_magazine_byline, invite.authorDisplayName)

        with(inviteDialog) {
            titleTextView.setText(R.string.group_magazine_accept_invite_dialog_title)
            // The dialog message is formatted with the author's display name and the invite title,
            // in that order.
            descriptionTextView.text = Formatter2.format(this@PrivateMagazineAcceptView.activity.getString(R.string.group_magazine_accept_invite_dialog_message), invite.authorDisplayName, invite.title)

            actionButtonPrimary.setText(R.string.accept_button)
            actionButtonPrimary.visibility = View.VISIBLE
            actionButtonPrimary.setOnClickListener(InviteClickListener(this@PrivateMagazineAcceptView, section, invite, onDismissed))

            actionButtonSecondary.visibility = View.VISIBLE
            actionButtonSecondary.setText(R.string.not_now_button)
            // "Not now" only reports through onDismissed and sends no request.
            actionButtonSecondary.setOnClickListener(DismissClickListener3(onDismissed))
        }

        addView(inviteDialog)
    }

    internal fun startAcceptInvite(section: Section, invite: Invite, onDismissed: (Boolean) -> Unit) {
        // The accept button shows a loading message while the request runs, and
        // ActionButtonCallback receives the result along with onDismissed.
        inviteDialog.actionButtonPrimary.showLoading(resources.getString(R.string.accepting_contributor_invite))
        ContributorInvites.acceptInviteToContribute2(activity,
                section,
                invite,
                ActionButtonCallback(this, onDismissed))
    }
}
