/*
 * Builds a version string: the app version cut at its first space, then a dot and the build
 * number. For example, "4.2 beta" with build 7 gives "4.2.7".
 */
package flipboard.service

internal object UserAgentProvider : Function0<String> {
    override fun invoke(): String {
        var version = FlipboardManager.currentInstance.version
        val indexOfSpace = version.indexOf(' ')
        if (indexOfSpace > 0) {
            version = version.substring(0, indexOfSpace)
        }
        return "$version.${FlipboardManager.currentInstance.buildNumber}"
    }
}
