package flipboard.gui.comments

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import app.resources.R
import app.util.LazyValue
import flipboard.gui.FLMediaView
import flipboard.gui.MarginViewGroup
import flipboard.gui.ViewBindings
import flipboard.gui.section.SectionCoverHelper

/**
 * Vertically centered row of overlapping avatars. Shows as many items as the width allows
 * and hides the rest.
 */
class OverlappingFacePileView : MarginViewGroup {

    companion object {
        const val MAX_ITEM_COUNT = 20
    }

    // Measurement dimensions
    var avatarSize by LazyValue(AvatarSizeProvider(this))
    private var avatarOverlap by LazyValue(AvatarOverlapProvider(this))
    private val avatarSpacing: Int
        get() = avatarSize - avatarOverlap

    private val borderThicknessProperty = ViewBindings.bindDimen(this, R.dimen.facepile_border_thickness)
    private val borderThicknessPx: Int
        get() = borderThicknessProperty.getValue(this, ::borderThicknessPx)

    private var facePileBorderColor = Color.WHITE
    private var facePileList: List<FacePileItem> = emptyList()
    private val avatarViewList = mutableListOf<FLMediaView>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var currentPos = paddingLeft
        val childTop = paddingTop
        val childBottom = bottom - top - paddingBottom

        // Place the avatars from left to right, each one overlapping the previous
        avatarViewList.forEach { avatarView ->
            // Make sure the view is supposed to be drawn
            if (avatarView.visibility != GONE) {
                MarginViewGroup.layoutLeft(avatarView, currentPos, childTop, childBottom, Gravity.CENTER)
                currentPos += avatarSpacing
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Try and figure out how many items could be rendered
        val horizontalSpace = (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight)
                .coerceAtLeast(0)
        val maxAvailableItemsCount = (horizontalSpace - avatarOverlap) / avatarSpacing

        avatarViewList.forEachIndexed { index, avatarView ->
            // avatars that don't fit the available width are hidden
            avatarView.visibility = if (index >= maxAvailableItemsCount || index >= facePileList.size) GONE else VISIBLE

            // Measure all non-hidden items
            if (avatarView.visibility != GONE) {
                measureChildView(avatarView, widthMeasureSpec, heightMeasureSpec)
            }
        }

        // Figure out the size of the view
        // width = avatars + padding
        // height = avatar + padding
        val measuredWidth = (avatarViewList.size.coerceAtMost(maxAvailableItemsCount) - 1) * avatarSpacing + avatarSize + paddingLeft + paddingRight
        val measuredHeight = avatarSize + paddingTop + paddingBottom

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    fun setFacePileBorderColor(color: Int) {
        facePileBorderColor = color
    }


    fun setFacePileList(list: List<FacePileItem>) {
        facePileList = list

        // add avatars to the pool
        val targetCount = facePileList.size.coerceAtMost(MAX_ITEM_COUNT)
        val needed = targetCount - avatarViewList.size
        // Add avatar views to the pool if needed
        repeat(needed) {
            // create a new view and add it as a child
            val avatarView = FLMediaView(context)
            avatarView.layoutParams = ViewGroup.MarginLayoutParams(avatarSize, avatarSize)
            avatarViewList += avatarView
            addView(avatarView)
        }

        // handle items
        avatarViewList.forEachIndexed { index, avatarView ->
            // if we are inside the new slot count, then apply visible avatar
            if (index < targetCount) {
                avatarView.visibility = VISIBLE
                val item = facePileList[index]
                SectionCoverHelper.loadAvatar(context, item.displayName, item.imageUrl, avatarView, avatarSize, borderThicknessPx, facePileBorderColor)
            } else {
                avatarView.visibility = GONE
            }
        }

        requestLayout()
    }

    /**
     * One avatar entry: the display name and an optional image URL.
     */
    class FacePileItem constructor(val displayName: String, val imageUrl: String?)
}
