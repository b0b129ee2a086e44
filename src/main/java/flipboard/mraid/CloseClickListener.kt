package flipboard.mraid

import android.view.View

/**
 * OnClick x button listener
 */
class CloseClickListener
/**
 * Construct a new listener instance
 */
internal constructor(private val bridge: MraidView.JsBridge) : View.OnClickListener {

    override fun onClick(v: View?) {
        bridge.close()
    }
}
