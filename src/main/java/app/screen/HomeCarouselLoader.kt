@file:JvmName("HomeCarouselLoader")

package app.screen

import app.rx.LoggingSubscriber
import flipboard.activities.FlipboardActivity
import flipboard.io.FavoritesManager
import flipboard.util.Logger
import flipboard.util.bindTo

private val log = Logger.getLogger("home carousel")

/**
 * Loads the pages of the home carousel (the user's favorite sections: the kept ones, else fetched) once the home
 * screen is set up; the carousel's model picks them up from [FavoritesManager]. The load ends with [activity].
 */
fun loadHomeCarousel(activity: FlipboardActivity, navFrom: String) {
    FavoritesManager.loadSections()
            .doOnNext { sections -> log.debug { "[$navFrom] home carousel: ${sections.size} favorites" } }
            .bindTo(activity)
            .subscribe(LoggingSubscriber())
}
