package flipboard.gui

import android.content.Context
import android.view.View
import app.experiments.carousel.EditorialCarouselManager
import flipboard.gui.section.SectionLauncher

/** "See all" on the editorial carousel header: opens the curated magazine featured right now. */
internal class EditorialCarouselClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(view: View) {
        val magazine = EditorialCarouselManager.instance.getCuratedMagazinesForNow().firstOrNull() ?: return
        SectionLauncher.fromSectionId(magazine.sectionId).launch(context, "editorial_carousel")
    }
}
