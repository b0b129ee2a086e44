package flipboard.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ProgressResetListener(private val chromeClient: ProgressWebChromeClient) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // reset the bar once it has reached the end
        if (chromeClient.progressBar.progress == 100) {
            chromeClient.progressBar.progress = 0
        }
    }

}
