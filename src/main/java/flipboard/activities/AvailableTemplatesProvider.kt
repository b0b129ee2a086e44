/*
 * Works out on demand which section page templates fit the activity's content root, converting its
 * pixel size to dp before asking SectionPageTemplates.
 */
package flipboard.activities

import flipboard.gui.section.SectionPageTemplates
import flipboard.model.SectionPageTemplate

/**
 * Returns the templates that fit the activity's content view, measured in dp.
 */
internal class AvailableTemplatesProvider(private val adapter: TemplateListAdapter) : () -> List<SectionPageTemplate> {
    override fun invoke(): List<SectionPageTemplate> {
        val resources = adapter.activity.resources
        val scale = resources.displayMetrics.density
        // Dividing by density turns pixels into dp, and toInt drops the fraction: for example,
        // 1080 px at density 3.0 gives 360.
        val width = (adapter.activity.contentRoot.width / scale).toInt()
        val height = (adapter.activity.contentRoot.height / scale).toInt()
        return SectionPageTemplates.getTemplatesFittingSize(width, height)
    }

}
