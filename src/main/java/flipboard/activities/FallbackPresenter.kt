package flipboard.activities

import android.view.View

/** Stands in for a presenter type [GenericActivity] does not know: shows nothing and closes the screen. */
internal class FallbackPresenter(activity: GenericActivity) : GenericActivity.GenericPresenter {
    private val contentView = View(activity)

    init {
        activity.finish()
    }

    override fun getTitle(): String = ""

    override fun lifecycleObservable(): View = contentView

    override fun hasToolbar(): Boolean = false
}
