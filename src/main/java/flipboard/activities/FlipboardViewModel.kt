/*
 * ViewModel that keeps an Int-keyed map of ActivityResultListener and started and finished flags
 * across configuration changes.
 */
package flipboard.activities

import android.arch.lifecycle.ViewModel

open class FlipboardViewModel : ViewModel() {
    var tabs: Map<Int, FlipboardActivity.ActivityResultListener>? = null
    var started = false
    var finished = false
}
