package flipboard.service

import json.store.JsonHelper
import net.hockeyapp.android.CrashManagerListener

/**
 * What a saved exception's report carries: by default the app's crash info (recent screens, sections, items and
 * network requests); subclasses add their own details in [buildReport].
 */
open class CrashReportCallback : CrashManagerListener() {
    open fun buildReport(): String? = JsonHelper.toJson(FlipboardManager.instance.crashInfo)

    override fun getDescription(): String? = buildReport()
}
