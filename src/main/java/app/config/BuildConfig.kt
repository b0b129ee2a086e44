package app.config

import android.content.Context
import okhttp3.Interceptor

/** Build-time switches of this build. */
object BuildConfig {
    /**
     * The network and database inspector hook (Stetho in debug builds). This build ships no inspector: the hook
     * starts nothing and its interceptor passes requests through unchanged.
     */
    @JvmField
    val STETHO = Inspector()

    class Inspector {
        fun initialize(context: Context) {}

        fun create(): Interceptor = Interceptor { chain -> chain.proceed(chain.request()) }

        fun onAttach(context: Context) {}
    }
}
