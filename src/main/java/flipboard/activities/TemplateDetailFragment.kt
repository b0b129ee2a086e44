/*
 * Displays one section page template as pretty-printed JSON in a static text view on a light
 * background.
 */
package flipboard.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import core.res.R
import core.util.JsonFormatter
import flipboard.gui.FLStaticTextView
import flipboard.model.SectionPageTemplate

/**
 * Shows the details of a single template.
 */
@SuppressLint("ValidFragment")
class TemplateDetailFragment(private val template: SectionPageTemplate) : LifecycleFragment() {
    /**
     * The template comes through the constructor rather than a Bundle, and the ValidFragment lint
     * warning about that is suppressed on the class.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): FLStaticTextView {
        // This text view is the fragment's whole view.
        val textView = FLStaticTextView(inflater.context)
        textView.setBackgroundResource(R.color.background_light)
        textView.setText(JsonFormatter.toPrettyJson(template))
        return textView
    }
}
