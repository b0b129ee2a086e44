/*
 * A callback that starts UpdateAccountActivity from the given context each time it is invoked.
 */
package flipboard.gui.board

import android.content.Context
import android.content.Intent
import flipboard.activities.UpdateAccountActivity

internal class OpenUpdateAccountAction(private val context: Context) : () -> Unit {

    override fun invoke() {
        context.startActivity(Intent(context, UpdateAccountActivity::class.java))
    }
}
