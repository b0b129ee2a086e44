/*
 * On attach, subscribes to user session events that pass the sections-changed filter, debounced to
 * 300 ms and delivered on the main thread, where a SectionsChangedConsumer refreshes the TocView.
 */
package flipboard.gui.personal

import android.view.View

import app.util.observeOnMainThread
import flipboard.service.UserSession
import flipboard.util.bindTo

import java.util.concurrent.TimeUnit

internal class AttachStateListener(val fragment: TocView) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        val sectionsChangedObservable = UserSession.listeners.observe().filter(SectionsChangedFilter.SECTIONS_CHANGED_FILTER)
        sectionsChangedObservable
                .bindTo(view)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .observeOnMainThread()
                .doOnNext(SectionsChangedConsumer<Any?>(this))
                .subscribe()
    }

    /**
     * Detaching does nothing here.
     */
    override fun onViewDetachedFromWindow(view: View) {
    }
}
