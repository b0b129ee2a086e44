package app.util

/** Formats a resource format string with the given arguments (locale-independent `%s`/`%d` patterns). */
object StringFormats {
    @JvmStatic
    fun format(pattern: String, vararg args: Any?): String = Formatter2.format(pattern, *args)
}

/** `getString(R.string.x).formatWith(arg)`: this format string applied to [args]. */
fun String.formatWith(vararg args: Any?): String = StringFormats.format(this, *args)
