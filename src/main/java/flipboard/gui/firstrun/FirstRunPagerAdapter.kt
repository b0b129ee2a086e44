/*
 * Builds the two pages shown at first launch, a cover page and a category-picking page, inflating
 * each view once in the constructor and reusing it. The constructor wires the caller's click
 * listeners and labels the done button by whether the current user has a uid. It also fills the
 * grid from the config's sections, passing whether each is already in the manager's first-run set.
 * instantiateItem and destroyItem attach and detach those same two views, and isViewFromObject
 * matches them by identity.
 */
package flipboard.gui.firstrun

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.resources.LayoutResources
import app.resources.StringIds
import app.resources.ViewIds

import flipboard.activities.FlipboardActivity
import flipboard.flip.FlipAdapter
import flipboard.gui.FLButton
import flipboard.gui.FLTextView
import flipboard.gui.section.SectionCoverHelper
import flipboard.model.ConfigFirstLaunch
import flipboard.service.FlipboardManager

class FirstRunPagerAdapter(
        activity: FlipboardActivity,
        configFirstLaunch: ConfigFirstLaunch,
        loginClicked: View.OnClickListener,
        onDoneClickListener: View.OnClickListener,
        onTileClickListener: View.OnClickListener,
        onLogoClickListener: View.OnClickListener)
    : FlipAdapter() {

    private val coverView: View
    private val categoryView: View
    private val pageCount: Int
    private val doneButton: FLButton

    init {
        coverView = View.inflate(activity, LayoutResources.first_launch_cover_categories, null)
        categoryView = View.inflate(activity, LayoutResources.first_run_pick_categories, null)

        val signInText = coverView.findViewById<TextView>(ViewIds.first_launch_cover_sign_in)
        // If the layout has no sign-in view the underline step is skipped; OR-ing into paintFlags
        // keeps any paint flags already set.
        if (signInText != null) {
            signInText.paintFlags = signInText.paintFlags or UNDERLINE_TEXT_FLAG
        }
        coverView.findViewById<View>(ViewIds.first_launch_cover_swipe_or_sign_in).setOnClickListener(loginClicked)
        coverView.findViewById<View>(ViewIds.first_launch_flipboard_logo).setOnClickListener(onLogoClickListener)

        doneButton = categoryView.findViewById<View>(ViewIds.first_run_done_button) as FLButton
        val grid = categoryView.findViewById<View>(ViewIds.first_run_categories_grid) as SelectCategoriesGrid
        doneButton.setOnClickListener(onDoneClickListener)

        // Users without a uid see the next label instead of the layout's default text, and the
        // button is forced visible either way.
        if (!FlipboardManager.instance.currentUser.hasUid()) {
            doneButton.setText(StringIds.next_button)
        }
        doneButton.visibility = View.VISIBLE

        val terms = categoryView.findViewById<View>(ViewIds.first_run_terms) as FLTextView
        terms.visibility = View.VISIBLE
        SectionCoverHelper.setTermsAndPrivacyText(terms, "firstlaunch")

        // Each configured section is added in config order, with a flag telling the grid whether
        // it is already in the first-run set, e.g. three configured sections with one in the set
        // give one flagged tile.
        val selectedSectionIds = FlipboardManager.instance.firstRunSections
        for (section in configFirstLaunch.SectionsToChooseFrom) {
            grid.addSection(section, selectedSectionIds.contains(section), onTileClickListener)
        }

        // Fixed at 2 to match the two indices that instantiateItem and destroyItem accept.
        pageCount = 2
    }

    fun setDoneEnabled(enabled: Boolean) {
        doneButton.isEnabled = enabled
    }

    override fun getCount(): Int {
        return pageCount
    }

    /**
     * Because each page is a single reused view, the pager must destroy a page before
     * instantiating it again, since a view can only have one parent.
     */
    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        val view = when (i) {
            0 -> coverView
            1 -> categoryView
            else -> throw IllegalArgumentException("Index out of range: $i")
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, i: Int, `object`: Any) {
        when (i) {
            0 -> container.removeView(coverView)
            1 -> container.removeView(categoryView)
            else -> throw IllegalArgumentException("Index out of range: $i")
        }

    }

    /**
     * Identity comparison works because instantiateItem returns the page view itself as its key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    companion object {
        private val UNDERLINE_TEXT_FLAG = 0x00000008
    }
}
