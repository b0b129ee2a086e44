package flipboard.gui.personal

import android.view.View

import app.util.observeOnMainThread
import flipboard.service.User
import flipboard.util.bindToView

import java.util.concurrent.TimeUnit

internal class AttachStateListener(val fragment: TocView) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        val sectionsChangedObservable = User.eventBus.events().a(SectionsChangedFilter.SECTIONS_CHANGED_FILTER)
        sectionsChangedObservable
                .bindToView(view)
                .e(300L, TimeUnit.MILLISECONDS)
                .observeOnMainThread()
                .c(SectionsChangedConsumer<Any?>(this))
                .m()
    }

    override fun onViewDetachedFromWindow(view: View) {
    }
}
