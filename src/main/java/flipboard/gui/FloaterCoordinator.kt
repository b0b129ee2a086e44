/*
 * Positions a single floating view over a list, tying it to one adapter position and moving it as
 * the list scrolls. While that position is visible or above the visible rows it is clamped within
 * a collapse range and reports collapse progress to the floater; below the range it is hidden.
 * Touches for the whole container arrive at handleTouchEvent, which sends them to the content view
 * and, for taps that start and end on the floater within the touch slop, to the floater instead.
 * showFloater and clearFloater add and remove the floater view from the container, and
 * setFloaterVisible gates whether a shown floater is enabled.
 */
package flipboard.gui

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import app.resources.DimensionIds
import app.util.DisplayUtils
import app.util.inverseLerp
import flipboard.flip.setEnabledRecursive
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Coordinates the position and visibility of floaters
 * relative to its parent container such as a FrameLayout
 *
 */
class FloaterCoordinator(containerFrameLayout: FrameLayout, recyclerView: RecyclerView) {
    private val container = containerFrameLayout
    private val context: Context = container.context
    /**
     * Captured once at construction, so the container must already hold its content view as child
     * 0; every touch is dispatched here except a tap completed on the floater.
     */
    private val contentView = container.getChildAt(0)

    private val layoutManagerLazy = lazy(RecyclerLayoutManagerGetter(recyclerView))
    private val layoutManager: LinearLayoutManager by layoutManagerLazy
    /**
     * Applied only while the floater sits fully collapsed in smooth mode.
     */
    private val shadowElevation = context.resources.getDimension(DimensionIds.elevation_shadow_height)
    /**
     * True while the floater follows scrolling and clamps to its collapse range; the dismiss
     * handler sets it false and showFloater sets it true again.
     */
    internal var smoothTranslation = true
    /**
     * Adapter position the floater is tied to; -1 means none and keeps the floater hidden.
     */
    internal var floaterPosition = -1


    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val hitRect = Rect()

    /**
     * Fully expanded translation; the collapse range runs from here down by the floater's
     * collapseDistance.
     */
    var baseTranslationY = 0.0f
        private set

    private var onDismiss: () -> Unit = NoOpAction4

    /** Run when the shown floater is dismissed (e.g. so the next ad may be placed). */
    val dismissAction: () -> Unit
        get() = onDismiss

    fun setDismissAction(action: () -> Unit) {
        onDismiss = action
    }

    /**
     * One listener instance, attached to each floater passed to showFloater and detached when that
     * floater is replaced or cleared.
     */
    private val dismissListener: FloaterDismissListener = FloaterDismissHandler(this)

    /**
     * The current Floater being displayed or null if no floater is present in the FloaterCoordinator
     */
    internal var floater: Floater<out View>? = null
    internal var floaterOffset = 0.0f

    internal var draggedView: View? = null
    /**
     * Y target used while the floater's position is within the visible rows; reset to 0 by
     * clearFloater.
     */
    internal var fallbackOffset = 0

    init {
        recyclerView.addOnScrollListener(FloaterScrollListener(this))
        recyclerView.addOnChildAttachStateChangeListener(CarouselAttachListener(this, recyclerView))
    }

    /**
     * Calculates the correct Y translation for the current floater
     */
    internal val targetTranslationY: Int
        get() = when {
            // Example: with rows 3..7 visible, position 2 gives minus the screen height (off the
            // top), 9 gives plus the screen height, and 5 gives fallbackOffset.
            floaterPosition < layoutManager.findFirstVisibleItemPosition() -> -DisplayUtils.getScreenHeight()
            floaterPosition > layoutManager.findLastVisibleItemPosition() -> DisplayUtils.getScreenHeight()
            else -> fallbackOffset
        }

    /**
     * Updates the current floater's visibility and position
     */
    private fun updateFloaterPosition() {
        floater?.let { floater ->
            val floaterView = floater.view
            // Hidden when unset, below the last visible row, or above the first while not in
            // smooth mode; above the range in smooth mode it stays shown, held at the collapsed
            // end by the clamp below.
            if (floaterPosition == -1 || floaterPosition > layoutManager.findLastVisibleItemPosition() || (floaterPosition < layoutManager.findFirstVisibleItemPosition() && !smoothTranslation)) {
                // The floater's position is not on screen, so hide it.
                floaterView.setEnabledRecursive(false)
                floaterShown = false
                floaterView.visibility = View.INVISIBLE
            } else {
                val end = baseTranslationY
                // Example: base 0 and collapseDistance 120 give a range of -120..0, so a target of
                // -2000 for a row scrolled above the screen is raised to -120.
                val start = end - floater.collapseDistance
                val targetTransY = (targetTranslationY - floaterView.top).toFloat()
                floaterView.translationY = if (smoothTranslation) targetTransY.coerceAtLeast(start) else targetTransY

                if (smoothTranslation) {
                    // The translation is capped at end first, so a floater below the expanded end
                    // reports the same progress as one exactly at end.
                    floaterOffset = inverseLerp(floaterView.translationY.coerceAtMost(end), end, start)
                    floater.setProgress(floaterOffset)
                }

                // setElevation exists only from API 21.
                if (Build.VERSION.SDK_INT >= 21) {
                    floaterView.setElevation(if (smoothTranslation && floaterView.translationY == start) shadowElevation else 0f)
                }

                // Enabled only if setFloaterVisible last passed true, so a shown floater on an
                // inactive page is visible but disabled.
                floaterView.setEnabledRecursive(floaterVisible)
                floaterShown = true
                floaterView.visibility = View.VISIBLE
            }
        }
    }

    internal fun refreshFloater() {
        updateFloaterPosition()
    }

    /**
     * Returns true if the FloaterCoordinator has a floater set, false otherwise
     */
    fun hasFloater(): Boolean {
        return floater != null
    }

    /**
     * Removes the currently set Floater (if any) from the FloaterCoordinator
     */
    fun clearFloater() {
        // Detaches the listener and view, then resets every position field to its no-floater
        // value.
        floater?.setOnFloaterDismissListener(null)
        floater?.view?.apply {
            setEnabledRecursive(false)
            container.removeView(this)
        }
        floater = null
        floaterOffset = 0f
        draggedView = null
        floaterPosition = -1
        fallbackOffset = 0
        floaterShown = false
    }

    private var floaterVisible = false
    private var floaterShown = false
    /**
     * Decides whether or not the Floater is actually visible (it also has to be shown)
     */
    fun setFloaterVisible(visible: Boolean) {
        // Enabled only when also shown; the flag is stored even with no floater so the next
        // updateFloaterPosition applies it.
        floater?.let {
            floater?.view?.setEnabledRecursive(visible && floaterShown)
        }
        floaterVisible = visible
    }

    /**
     * Shows the provided Floater, replacing any previous floaters.
     */
    fun showFloater(floater: Floater<out View>) {
        // Removes the old floater as clearFloater does, but floaterPosition and fallbackOffset are
        // kept and apply to the new floater.
        this.floater?.setOnFloaterDismissListener(null)
        this.floater?.view?.apply {
            setEnabledRecursive(false)
            container.removeView(this)
        }
        container.addView(floater.view)
        floater.setOnFloaterDismissListener(dismissListener)

        // Re-enables smooth mode, which a dismiss of the previous floater may have turned off.
        smoothTranslation = true
        this.floater = floater
        updateFloaterPosition()
    }

    private var pressedOnFloater = false
    private var downY = 0

    /**
     * Returns the content view's result, except true when a tap completes on the floater.
     */
    fun handleTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x.roundToInt()
        val y = ev.y.roundToInt()
        val floaterView = floater?.view

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The content view gets the DOWN too, so it can still start a scroll.
                pressedOnFloater = isTouchInside(floaterView, x, y)
                if (pressedOnFloater) {
                    downY = y
                    floaterView?.let { dispatchToView(it, ev) }
                }
                return dispatchToView(contentView, ev)
            }

            MotionEvent.ACTION_MOVE -> {
                if (pressedOnFloater) {
                    // Example: with a touch slop of 16px, moving 16px up or down from the DOWN
                    // point cancels the floater's press, and from then on only the content view
                    // sees the gesture.
                    if (abs(y - downY) >= touchSlop) {
                        pressedOnFloater = false
                        floaterView?.let { dispatchCancel(it, ev) }
                    }
                }
                return dispatchToView(contentView, ev)
            }

            MotionEvent.ACTION_UP -> {
                // A tap completed on the floater: the floater gets UP and the content view a
                // CANCEL so it does not also act on the tap.
                if (pressedOnFloater && isTouchInside(floaterView, x, y)) {
                    floaterView?.let { dispatchToView(it, ev) }
                    dispatchCancel(contentView, ev)
                    return true
                }
                if (pressedOnFloater) {
                    pressedOnFloater = false
                    floaterView?.let { dispatchCancel(it, ev) }
                }
                return dispatchToView(contentView, ev)
            }

            else -> {
                // CANCEL and multi-pointer events go only to the content view; pressedOnFloater is
                // reset by the next DOWN.
                return dispatchToView(contentView, ev)
            }
        }
    }

    private fun dispatchCancel(v: View, ev: MotionEvent) {
        // Works on a copy so the caller's event keeps its action; the copy is recycled after
        // dispatch.
        val event = MotionEvent.obtain(ev)
        event.setAction(MotionEvent.ACTION_CANCEL)
        v.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun dispatchToView(v: View, ev: MotionEvent): Boolean {
        // Shifts the event into the child's coordinates using x and y, which include translation,
        // then shifts it back because the same event may be dispatched again; a child at y=100
        // receives a touch at y=150 as y=50.
        ev.offsetLocation(-v.x, -v.y)
        val ret = v.dispatchTouchEvent(ev)
        ev.offsetLocation(v.x, v.y)
        return ret
    }

    private fun isTouchInside(v: View?, x: Int, y: Int): Boolean {
        // Hidden floaters never claim touches.
        if (v == null || v.visibility != View.VISIBLE) {
            return false
        }

        v.getHitRect(hitRect)
        return hitRect.contains(x, y)
    }
}
