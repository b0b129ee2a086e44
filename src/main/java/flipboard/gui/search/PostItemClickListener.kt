/*
 * Opens the story bound to a search result row when the row is tapped. It passes the story, its
 * section and the row view to the item navigator, tagged with "main_search" as the source.
 */
package flipboard.gui.search

import android.view.View
import flipboard.gui.section.SectionItemNavigator
import flipboard.util.activity

internal class PostItemClickListener(private val holder: SearchResultsAdapter.StoryViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentStoryItem = holder.storyItem
        val currentSection = holder.section
        // A tap on a row with no bound story or no section does nothing.
        if (currentStoryItem != null && currentSection != null) {
            val storyViewHolder = holder
            SectionItemNavigator.openItem(currentStoryItem,
                    currentSection,
                    0,
                    holder.itemView.activity, false,
                    storyViewHolder.itemView,
                    "main_search")
        }
    }
}
