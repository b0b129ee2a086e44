/*
 * Posted with a delay by the controller so the bar hides itself.
 */
package app.mediacontrol

internal class HideRunnable constructor(private val controller: MediaController2) : Runnable {
    override fun run() {
        controller.hide()
    }
}
