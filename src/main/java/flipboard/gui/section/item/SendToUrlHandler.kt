package flipboard.gui.section.item

import android.content.Intent
import android.net.Uri
import flipboard.util.activity

internal class SendToUrlHandler(private val owner: AdItemView) : (String) -> Unit {

    override fun invoke(destinationUrl: String) {
        owner.recordAction()
        val callIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(destinationUrl))
        owner.activity.startActivity(callIntent)
    }
}
