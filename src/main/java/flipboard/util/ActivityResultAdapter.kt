/*
 * Bridges activity results to a lambda that receives only the result Intent, discarding the
 * request and result codes.
 */
package flipboard.util

import android.content.Intent
import flipboard.activities.FlipboardActivity

internal class ActivityResultAdapter(private val callback: (Intent?) -> Unit) : FlipboardActivity.ActivityResultListener {
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		callback.invoke(data)
	}
}
