/*
 * Models carousel entries as a sealed hierarchy of two kinds: a section item that wraps a section
 * and an optional board set after construction, and a creator item. Both kinds carry a mutable
 * integer type.
 */
package flipboard.gui.board

import flipboard.service.Section

sealed class CarouselItem(private var type: Int) {

    class SectionItem(type: Int, private val section: Section) : CarouselItem(type) {
        private var board: BoardContent? = null

        fun setBoard(board: BoardContent?) {
            this.board = board
        }

        fun getBoard(): BoardContent? = board

        fun getSection() = section

        /**
         * Renders as the section title and remote id, separated by " : ".
         */
        override fun toString(): String {
            return "${section.title} : ${section.getRemoteId()}"
        }
    }

    fun getType() = type

    fun setType(type: Int) {
        this.type = type
    }

    class CreatorItem(type: Int) : CarouselItem(type) {
        override fun toString(): String {
            return "CREATOR"
        }
    }
}
