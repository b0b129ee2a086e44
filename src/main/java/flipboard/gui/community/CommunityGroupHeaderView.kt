/*
 * Header for a community group that inflates its layout into itself and reads its children through
 * ViewBindings delegates. bindSection fills the title, subtitle and background image. It then
 * filters the section's sidebar groups with SidebarMagazineFilter and shows one group's metrics in
 * the MetricBar. A tap on the contributors metric opens the board sheet.
 */
package flipboard.gui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.R
import app.util.getColorCompat
import app.util.observeOnComputation
import app.util.observeOnMainThread
import app.util.setTextAndVisibility
import flipboard.gui.FLMediaView
import flipboard.gui.MetricBar
import flipboard.gui.ViewBindings
import flipboard.gui.board.showBoardSheet
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.ImageManager
import flipboard.util.activity
import io.reactivex.functions.Consumer

class CommunityGroupHeaderView(context: Context) : FrameLayout(context) {

    private val titleDelegate = ViewBindings.bindView<TextView>(this, R.id.community_group_header_title)
    private val titleTextView by titleDelegate

    private val subtitleDelegate = ViewBindings.bindView<TextView>(this, R.id.community_group_header_subtitle)
    private val subtitleTextView by subtitleDelegate

    private val backgroundImageDelegate = ViewBindings.bindView<FLMediaView>(this, R.id.community_group_header_image)
    private val backgroundImageView by backgroundImageDelegate

    private val metricBarDelegate = ViewBindings.bindView<MetricBar>(this, R.id.community_group_header_metric_bar)
    internal val metricBar by metricBarDelegate

    init {
        // Inflation comes first because the lines after it read the bound child views.
        LayoutInflater.from(context).inflate(R.layout.community_group_header, this)

        (titleTextView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = if (FlipboardManager.instance.isOverflowLayout()) {
            resources.getDimensionPixelOffset(R.dimen.item_space_overflow)
        } else {
            0
        }
        // Selected and unselected metrics both use white, so selection does not change the text
        // color.
        metricBar.selectedTextColor = context.getColorCompat(R.color.white)
        metricBar.unselectedTextColor = context.getColorCompat(R.color.white)
    }

    fun bindSection(section: Section) {
        titleTextView.setTextAndVisibility(section.title)
        subtitleTextView.setTextAndVisibility(section.meta2.authorDescription)

        section.imageUrl?.let {
            ImageManager.createRequestBuilder(context)
                    .load(it)
                    .into(backgroundImageView)
        }

        section.getSidebarGroups()
                .observeOnComputation()
                .map(SidebarMagazineFilter)
                .observeOnMainThread()
                .doOnNext(Consumer { sidebarGroups ->
                    sidebarGroups.firstOrNull { it.metrics?.isNotEmpty() == true }?.let {
                        // ConstantFalseFunction answers false for every metric type.
                        metricBar.addMetrics(it.metrics, ConstantFalseFunction)
                    }
                })
                .subscribe(Consumer { }, Consumer { })

        // Each bindSection call replaces the listener. Only "contributors" does anything, and
        // nothing happens for a user who needs a Flipboard account.
        metricBar.onMetricClickListener = { metricType ->
            if (!FlipboardManager.instance.currentUser.needsFlipboardAccount()) {
                when (metricType) {
                    "contributors" -> showBoardSheet(activity, section, "layout")
                    else -> {
                    }
                }
            }
        }
    }
}
