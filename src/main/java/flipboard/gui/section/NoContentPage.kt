package flipboard.gui.section

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.resources.R
import app.rx.LoggingSubscriber
import app.util.observeOnMainThread
import flipboard.activities.FlipboardActivity
import flipboard.service.Section
import flipboard.util.bindTo
import io.reactivex.functions.Consumer

/**
 * The page shown in place of a section's items while it has none: a message, and a spinner while the
 * section fetches.
 *
 * @param showTitle whether the section title is shown above the message
 */
class NoContentPage(
        private val activity: FlipboardActivity,
        val section: Section,
        val navFrom: String?,
        private val showTitle: Boolean
) : FrameLayout(activity) {

    val loadingView = LoadingView(activity)

    private val messageView = TextView(activity)

    /**
     * Builds the page and follows the section's fetches.
     */
    fun initialize() {
        messageView.gravity = Gravity.CENTER
        messageView.text = if (showTitle && section.title != null) {
            section.title + "\n\n" + activity.getString(R.string.toc_no_items_error_msg)
        } else {
            activity.getString(R.string.toc_no_items_error_msg)
        }
        addView(messageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        section.itemEventBus.events()
                .bindTo(this)
                .observeOnMainThread()
                .doOnNext(FetchStateConsumer(this))
                .subscribe(LoggingSubscriber())
    }

    /**
     * Shows the spinner while the section fetches, and hides it when the fetch ends.
     */
    private class FetchStateConsumer(private val page: NoContentPage) : Consumer<Section.FetchEvent> {
        override fun accept(event: Section.FetchEvent) {
            when (event) {
                is Section.FetchEvent.FetchStartedEvent -> ShowLoadingAction(page).invoke()
                is Section.FetchEvent.FetchEndedEvent, is Section.FetchEvent.FetchErrorEvent -> HideLoadingAction(page).invoke()
                else -> {
                }
            }
        }
    }

    /**
     * A spinner that is shown only while [isLoading].
     */
    class LoadingView(context: Context) : FrameLayout(context) {
        init {
            addView(ProgressBar(context))
            visibility = View.GONE
        }

        var isLoading: Boolean = false
            set(value) {
                field = value
                visibility = if (value) View.VISIBLE else View.GONE
            }
    }
}
