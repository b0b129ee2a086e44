/*
 * Section-list callback that accepts any list, including an empty one, and does nothing with it.
 */
package flipboard.gui.board

import flipboard.service.Section

private object EmptySectionListConsumer : Function1<List<Section>, Unit> {
    override fun invoke(sections: List<Section>) {
        onSections(sections)
    }

    fun onSections(it: List<Section>) { }
}
