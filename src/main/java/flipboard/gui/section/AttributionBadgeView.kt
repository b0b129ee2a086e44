/*
 * Draws a filled circle with a white outline behind its icon. setAttribution takes both the icon
 * and the fill color from a BadgeType. onDraw paints the fill, then the stroke, then lets the
 * image view draw the icon on top, so the badge stays centered whatever the view's aspect ratio.
 */
package flipboard.gui.section

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import app.resources.R
import app.util.getColorCompat

/**
 * An image view that is styled like an circular icon badge, to be used as an attribution
 * indicator for activity like likes, comments etc.
 */
public class AttributionBadgeView : AppCompatImageView {
    private val fillPaint: Paint = Paint()
    private val strokePaint: Paint = Paint()

    enum class BadgeType (val iconResId: Int, val colorResId: Int) {
        ADD(R.drawable.ic_badge_add, R.color.brand_red),
        COMMENT(R.drawable.ic_comment_badge, R.color.brand_red),
        LIKE(R.drawable.ic_badge_like, R.color.brand_red),
        TWEET(R.drawable.ic_badge_twitter, R.color.twitter_blue)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    /**
     * Runs after whichever constructor is used, so all three entry points get identically
     * configured paints; the fill color stays unset until setAttribution is called.
     */
    init {
        fillPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }

        strokePaint.apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimensionPixelSize(R.dimen.facepile_border_thickness).toFloat()
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2F
        val centerY = height / 2F
        // The stroke is centered on the circle's path, so subtracting its full width keeps the
        // outline inside the view. For a 48x40 view with a 4px stroke, the radius is (40-4)/2 = 18
        // and the outer edge reaches 20, exactly half the height.
        val radius = (Math.min(width, height) - strokePaint.strokeWidth) / 2F
        canvas.drawCircle(centerX, centerY, radius, fillPaint)
        canvas.drawCircle(centerX, centerY, radius, strokePaint)
        // Called last so the icon is painted over both circles rather than hidden beneath them.
        super.onDraw(canvas)
    }

    fun setAttribution(type: BadgeType) {
        setImageResource(type.iconResId)
        fillPaint.color = context.getColorCompat(type.colorResId)
    }
}
