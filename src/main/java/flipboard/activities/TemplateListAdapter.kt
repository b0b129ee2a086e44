/*
 * Lists every template in SectionPageTemplates.TEMPLATES as a vertical card with a name, a
 * description and previews, and opens a JSON detail fragment when a row is clicked. The set of
 * templates that fit the screen is computed lazily by AvailableTemplatesProvider. Because of that,
 * the content root's size is read at the first getView rather than at construction. Templates
 * outside that set get an "unavailable" note, and their previews are told they do not fit.
 */
package flipboard.activities

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import core.res.R
import flipboard.gui.FLStaticTextView
import flipboard.gui.section.SectionPageTemplates
import flipboard.model.SectionPageTemplate
import flipboard.service.FlipboardManager

/**
 * Adapter class for listing all section page templates.
 */
class TemplateListAdapter(val activity: FlipboardActivity) : BaseAdapter(), AdapterView.OnItemClickListener {

    /**
     * lazy runs the provider once, on the first read of value, and caches the list for every later
     * row.
     */
    private val availableTemplates: Lazy<List<SectionPageTemplate>> = lazy(AvailableTemplatesProvider(this))
    /**
     * Rows come from the full template list, not only the available ones, so getCount also counts
     * templates that do not fit.
     */
    private val templates: List<SectionPageTemplate> = SectionPageTemplates.TEMPLATES
    private val itemSpace: Int = activity.resources.getDimensionPixelSize(R.dimen.item_space)

    override fun getCount(): Int {
        return templates.size
    }

    override fun getItem(i: Int): SectionPageTemplate {
        return templates[i]
    }

    override fun getItemId(i: Int): Long {
        // The position doubles as the id, so an id refers to the same template only while the list
        // order stays the same.
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View? {
        // Builds a fresh view tree for each row without reusing the passed view.
        val template = getItem(i)
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        val padding = layout.resources.getDimensionPixelSize(R.dimen.item_space_extra)
        layout.setPadding(padding, padding, padding, padding)

        val name = FLStaticTextView(activity)
        name.setText("Name: " + template.name)
        layout.addView(name)

        val description = FLStaticTextView(activity)
        description.setText("Description: " + template.description)
        layout.addView(description)

        // The first call here triggers the lazy fit computation; later rows reuse its result.
        if (!availableTemplates.value.contains(template)) {
            val unavailableForPageHeights = FLStaticTextView(activity)
            unavailableForPageHeights.setText("Unavailable for pagination on this device")
            layout.addView(unavailableForPageHeights)
        }

        val shareLayout = LinearLayout(activity)
        shareLayout.orientation = LinearLayout.HORIZONTAL
        shareLayout.gravity = Gravity.CENTER_VERTICAL
        // Weights 10 and 15 split the row width: outside debug mode the first preview fills the
        // row, and in debug mode it gets 10/25 (40%) while the second gets 15/25 (60%), less the
        // left margin.
        val noMetadataLp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10f)
        // This preview passes true as its third argument and the debug preview below passes false;
        // both pass the fit flag last.
        shareLayout.addView(SectionPageTemplatePreview(activity, template, true, availableTemplates.value.contains(template)), noMetadataLp)
        if (FlipboardManager.isDebugMode) {
            val metadataLayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 15f)
            metadataLayoutParams.leftMargin = itemSpace
            shareLayout.addView(SectionPageTemplatePreview(activity, template, false, availableTemplates.value.contains(template)),
                    metadataLayoutParams)
        }
        layout.addView(shareLayout)
        return layout
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        val template = getItem(position)
        val templateDetailFragment = TemplateDetailFragment(template)
        // Adds the detail fragment over android.R.id.content without adding the transaction to the
        // back stack.
        val ft = activity.supportFragmentManager.beginTransaction()
        ft.add(android.R.id.content, templateDetailFragment)
        ft.show(templateDetailFragment)
        ft.commit()
    }
}
