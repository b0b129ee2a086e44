package app.experiments.flags

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Remote-config experiment: the favorites cover page shows a single story instead of three. */
object FavoriteCoverExperiment {
    fun isSingleItemCover(): Boolean = FirebaseRemoteConfig.getInstance().getBoolean("favorite_cover_single_item")
}
