package flipboard.gui

import android.content.Context
import android.graphics.PorterDuff
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/** A small badge icon drawn in one [color]. */
class BadgeIconView : AppCompatImageView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** The color the icon is tinted with; 0 draws it as it is. */
    var color: Int = 0
        set(value) {
            field = value
            if (value == 0) clearColorFilter() else setColorFilter(value, PorterDuff.Mode.SRC_IN)
        }
}
