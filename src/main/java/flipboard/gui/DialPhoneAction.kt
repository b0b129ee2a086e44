/*
 * Marks the ad view clicked, then opens the dialer prefilled with the received URI string, without
 * placing the call.
 */
package flipboard.gui

import android.content.Intent
import android.net.Uri
import flipboard.util.activity

internal class DialPhoneAction(private val owner: MraidAdItemView) : (String) -> Unit {
    override fun invoke(p1: String) {
        MraidAdItemView.performClick(owner)
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(p1))
        owner.activity.startActivity(intent)
    }
}
