/*
 * Retry click handler that reloads the topics with the error listener's callback, passing true.
 */
package flipboard.activities

import android.view.View

internal class SaveClickListener(private val owner: TopicPickerErrorListener) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.activity.loadTopics(owner.callback, true)
    }
}
