/*
 * When the join button is attached, it subscribes to section events bound to host.joinButton. Only
 * a SectionChangedEvent for the same section passes the filter. Each such event sets the joined
 * state from meta2.isMember. Detaching does nothing here.
 */
package flipboard.gui.community

import android.view.View
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import flipboard.service.Section
import flipboard.util.bindTo

class JoinButtonAttachListener(private val host: CommunityJoinButton, private val section: Section) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
        Section.sectionEventsBus.events().bindTo(host.joinButton)
                .observeOnMainThread()
                .filter {
                    it is Section.SectionEvent.SectionChangedEvent
                            && it.section.isSameSection(section)
                }
                .doOnNext { host.setJoined(section.meta2.isMember) }
                .subscribe(ImageSubscriber())
    }

    override fun onViewDetachedFromWindow(view: View) {

    }
}
