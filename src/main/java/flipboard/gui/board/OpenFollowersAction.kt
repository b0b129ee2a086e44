package flipboard.gui.board

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import flipboard.gui.followers.FollowersView
import flipboard.service.FlipboardManager

/** Shows the current user's followers in a bottom sheet. */
internal class OpenFollowersAction(private val context: Context) : () -> Unit {

    override fun invoke() {
        val user = FlipboardManager.instance.currentUser
        val userId = user.uid ?: return
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(FollowersView(context, userId, user.getAccount("flipboard")?.name).contentView)
        dialog.show()
    }
}
