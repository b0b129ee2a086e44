/*
 * Records an action on the MRAID item, then opens the phone dialer with the parsed destination URL
 * as the intent data.
 */
package flipboard.gui.section.item

import android.content.Intent
import android.net.Uri
import flipboard.gui.MraidAdItemView
import flipboard.util.activity

internal class DialUrlHandler(private val owner: MraidAdItemView) : (String) -> Unit {

    override fun invoke(destinationUrl: String) {
        owner.recordAction()
        //brings up phone dialer
        val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse(destinationUrl))
        owner.activity.startActivity(callIntent)
    }
}
