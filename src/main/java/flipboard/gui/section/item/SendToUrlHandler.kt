/*
 * Records an action on the MRAID item, then starts an ACTION_SENDTO intent built from the parsed
 * destination URL in the owner's activity.
 */
package flipboard.gui.section.item

import android.content.Intent
import android.net.Uri
import flipboard.gui.MraidAdItemView
import flipboard.util.activity

internal class SendToUrlHandler(private val owner: MraidAdItemView) : (String) -> Unit {

    override fun invoke(destinationUrl: String) {
        owner.recordAction()
        val callIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(destinationUrl))
        owner.activity.startActivity(callIntent)
    }
}
