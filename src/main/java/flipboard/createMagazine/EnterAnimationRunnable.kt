package flipboard.createMagazine

import android.view.animation.DecelerateInterpolator

internal class EnterAnimationRunnable(val activity: CreateCustomMagazineActivity) : Runnable {

    override fun run() {
        with(CreateCustomMagazineActivity.getContentSheetView(activity)) {
            translationY = height.toFloat() + CreateCustomMagazineActivity.getCreateButton(activity).height
            animate().translationY(0f).setInterpolator(DecelerateInterpolator()).setDuration(300)
        }
        CreateCustomMagazineActivity.getCreateButton(activity).apply {
            translationY = CreateCustomMagazineActivity.getCreateButton(activity).height.toFloat()
            animate().translationY(0f).setInterpolator(DecelerateInterpolator()).setDuration(300)
        }
    }
}
