/*
 * Hosts one presenter chosen by an intent extra: onCreate builds it, picks a layout with or
 * without a toolbar, and adds the presenter's view to the fragment container. The presenter also
 * supplies the analytics screen name and receives forwarded activity results.
 */
package flipboard.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.resources.LayoutResources
import app.resources.ViewIds
import flipboard.gui.actionbar.FLToolbar
import flipboard.util.reportException

class GenericActivity : FlipboardActivity() {
    /**
     * Null until onCreate, where it is set.
     */
    private var presenter: GenericPresenter? = null

    override fun getScreenName(): String? {
        // The default getAnalyticsName returns an empty string, not null, so a presenter that does
        // not override it reports "" here; the fallback name applies only while presenter is null.
        return presenter?.getAnalyticsName() ?: "unknown_generic"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter =
                when (intent.getIntExtra(EXTRA_TYPE, -1)) {
                    TYPE_CHANGE_PASSWORD -> ChangePasswordPanel(this)
                    else -> {
                        reportException(IllegalArgumentException("Invalid presenter type for GenericActivity"))
                        FallbackPresenter(this)
                    }
                }

        val presenter = presenter!!
        if (presenter.hasToolbar()) {
            setContentView(LayoutResources.fragment_container_with_toolbar)
            val toolbar = findViewById<FLToolbar>(ViewIds.toolbar)
            setToolbar(toolbar)

            val title = presenter.getTitle()
            if (!title.isBlank()) {
                toolbar.setTitle(title)
            }
        } else {
            setContentView(LayoutResources.fragment_container)
        }

        // The screenshot flag follows the presenter's isToolbarAllowed answer.
        screenshotEnabled = presenter.isToolbarAllowed()

        val container = findViewById<ViewGroup>(ViewIds.fragment_container)
        // Both layouts contain fragment_container, so the presenter's view is added the same way
        // either way.
        container.addView(presenter.lifecycleObservable())
    }

    companion object {
        const val EXTRA_TYPE = "extra_type"

        const val TYPE_CHANGE_PASSWORD = 0

        fun createIntent(context: Context, type: Int): Intent {
            val intent = Intent(context, GenericActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            return intent
        }

        fun start(context: Context, type: Int) {
            context.startActivity(createIntent(context, type))
        }
    }

    interface GenericPresenter {
        fun getTitle(): String
        fun getAnalyticsName(): String? = ""
        fun lifecycleObservable(): View
        fun hasToolbar(): Boolean = true
        fun isToolbarAllowed(): Boolean = true

        fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    }
}
