/*
 * Undoes the source-view step on back press. It fades the given source view out of the flipper,
 * restores the Next label, re-enables create, resets the activity to default mode and consumes the
 * press.
 */
package flipboard.createMagazine

import android.view.animation.AnimationUtils
import app.selnelix.SelneLixView
import app.resources.R
import flipboard.activities.FlipboardActivity

internal class FlipperNextCallback(private val activity: CreateCustomMagazineActivity, private val source: SelneLixView) : FlipboardActivity.OnBackPressedListener {

    override fun onBackPressed(): Boolean {
        with(activity.viewFlipper) {
            // The animations are set before removeView so that the removal plays the fades.
            inAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
            outAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out)
            removeView(source.view)
        }
        activity.createButton.setText(R.string.next_button)
        activity.setCreateEnabled(true)
        activity.mode = CreateCustomMagazineActivity.Mode.DefaultMode()
        return true
    }
}
