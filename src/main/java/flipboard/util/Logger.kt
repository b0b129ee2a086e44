/*
 * Provides named, switchable loggers that format messages and write them to Android's log in
 * chunks under a shared tag. Instances live in a lazily created registry keyed by name, so
 * getLogger hands back the same logger for a given name. An enabled flag gates each instance's
 * output, and changes to it are saved in the SharedPreferences that init must supply beforehand.
 * Loading the companion also installs a process-wide uncaught-exception handler that logs through
 * MAIN and then defers to the handler that was in place before.
 */
package flipboard.util

import android.content.Context
import android.content.SharedPreferences
import android.support.v4.util.ArrayMap
import android.util.Log
import app.util.subscribeOnIo
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Collections

class Logger(internal val name: String, isEnabled: Boolean) {

    enum class LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    // Changing the flag persists it in the log preferences.
    var isEnabled: Boolean = isEnabled
        set(enabled) {
            // Only an actual change writes preferences and logs; the preference key is the logger
            // name, stored as true when on and removed when off, and logPrefs must already be set
            // by init.
            if (field != enabled) {
                field = enabled
                val editor = Logger.logPrefs.edit()
                if (enabled) {
                    editor.putBoolean(name, true)
                } else {
                    editor.remove(name)
                }
                editor.apply()
                // The notice goes straight to logChunked, so it appears even when the logger has
                // just been turned off.
                Logger.logChunked(
                    Logger.LogLevel.DEBUG,
                    app.util.Formatter2.format("%s: logging %s", name, (if (field) "on" else "off"))
                )
            }
        }

    /**
     * Synchronized on the instance, so concurrent calls on one logger do not interleave their
     * chunks.
     */
    @Synchronized
    @JvmName("logMessage")
    private fun log(level: LogLevel, format: String, vararg args: Any?) {
        // Disabled loggers skip formatting entirely; every logger except main puts its name and a
        // colon before the message.
        if (isEnabled) {
            var msg = app.util.Formatter2.format(format, *args)
            if (name != "main") {
                msg = app.util.Formatter2.format("%s: %s", name, msg)
            }

            logChunked(level, msg)
        }
    }

    fun info(format: String, vararg args: Any?) {
        log(LogLevel.INFO, format, *args)
    }

    fun warn(format: String, vararg args: Any?) {
        log(LogLevel.WARN, format, *args)
    }

    fun warnThrowable(t: Throwable) {
        warn("%-e", t)
    }

    fun error(format: String, vararg args: Any?) {
        log(LogLevel.ERROR, format, *args)
    }

    fun errorThrowable(t: Throwable) {
        error("%-E", t)
    }

    fun debug(format: String, vararg args: Any?) {
        log(LogLevel.DEBUG, format, *args)
    }

    /** Logs the message [message] builds; it is only built when this logger is enabled. */
    inline fun debug(message: () -> String) {
        if (isEnabled) {
            debug("%s", message())
        }
    }

    fun debugThrowable(t: Throwable) {
        debug("%-E", t)
    }

    companion object {
        /**
         * Created on first use; getLogger and loggerNames read it only under the companion's lock.
         */
        private val logs = lazy { ArrayMap<String, Logger>() }
        lateinit var logPrefs: SharedPreferences

        @JvmField
        val MAIN = Logger("main", true)

        /** [MAIN] under the name the Java callers read (Logger.main). */
        @JvmField
        val main: Logger = MAIN
        /**
         * Captured when the companion loads, before the handler below replaces it, so the
         * replacement can chain to it.
         */
        private val defaultExceptionHandler: Thread.UncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

        init {
            Thread.setDefaultUncaughtExceptionHandler { t, throwable ->
                MAIN.errorThrowable(throwable)
                defaultExceptionHandler.uncaughtException(t, throwable)
            }
        }

        @JvmStatic
        @Synchronized
        fun init(context: Context) {
            logPrefs = context.getSharedPreferences("logs", Context.MODE_PRIVATE)
        }

        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun getLogger(name: String, enabled: Boolean = false): Logger {
            // A name already registered returns the existing logger and ignores enabled, so the
            // first caller's flag wins.
            var l = logs.value[name]
            if (l == null) {
                l = Logger(name, enabled)
                logs.value[name] = l
            }
            return l
        }

        @JvmStatic
        val loggerNames: Collection<String>
            @Synchronized get() {
                // Copies the keys, so callers get a sorted snapshot that later registrations do
                // not change.
                val names = ArrayList<String>(logs.value.keys)
                Collections.sort(names)
                return names
            }

        // Keeps only the last [length] characters, prefixed with asterisks.
        @JvmStatic
        fun mask(length: Int, value: String?): String {
            // For example, with length 4: "123456789" gives "****6789", "abc" gives "*abc", "abcd"
            // gives "*abcd", and null gives "n/a".
            val displayed = when {
                    value == null -> "n/a"
                    else -> {
                        val stars = when {
                            value.length <= length -> "*"
                            else -> "****"
                        }
                        val subString = when {
                            value.length > length -> value.substring(value.length - length, value.length)
                            else -> value
                        }
                        stars + subString
                    }
                }
            return displayed
        }

        fun trimLogs(): Disposable {
            return Observable.empty<Any>()
                    .subscribeOnIo()
                    .doOnNext { logs.value.size }
                    .subscribe()
        }

        // Writes the message in chunks of at most 2048 characters.
        fun logChunked(level: LogLevel, message: String) {
            // A 5000-character message is written as pieces of 2048, 2048 and 904 characters, and
            // an empty message writes nothing; each piece goes under logTag at the priority
            // matching level.
            val len = message.length
            var i = 0
            while (i < len) {
                val maxLen = Math.min(len - i, 1024 * 2)
                val chunk = message.substring(i, i + maxLen)
                when (level) {
                    Logger.LogLevel.DEBUG -> Log.d(Logger.logTag, chunk)
                    Logger.LogLevel.INFO -> Log.i(Logger.logTag, chunk)
                    Logger.LogLevel.WARN -> Log.w(Logger.logTag, chunk)
                    Logger.LogLevel.ERROR -> Log.e(Logger.logTag, chunk)
                }
                i += maxLen
            }
        }

        /**
         * Unlike the instance log, this formats unconditionally, ignores every logger's enabled
         * flag and writes under the flipapi tag, using the same 2048-character chunking.
         */
        @JvmStatic
        fun log(level: LogLevel, format: String, vararg args: Any?) {
            val msg = app.util.Formatter2.format(format, *args)
            val len = msg.length
            var i = 0
            while (i < len) {
                val maxLen = Math.min(len - i, 1024 * 2)
                val chunk = msg.substring(i, i + maxLen)
                when (level) {
                    Logger.LogLevel.DEBUG -> Log.d("flipapi", chunk)
                    Logger.LogLevel.INFO -> Log.i("flipapi", chunk)
                    Logger.LogLevel.WARN -> Log.w("flipapi", chunk)
                    Logger.LogLevel.ERROR -> Log.e("flipapi", chunk)
                }
                i += maxLen
            }
        }

        val logTag = "flip"
    }
}
