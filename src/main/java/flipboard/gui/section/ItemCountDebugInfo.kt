/*
 * Builds a crash report payload: the owner's items as JSON, followed by the item count and view
 * holder count captured when this object was built.
 */
package flipboard.gui.section

import json.store.JsonHelper
import flipboard.service.CrashReportCallback

class ItemCountDebugInfo(private val owner: SectionPage, private val itemCount: Int, private val viewHolderCount: Int) : CrashReportCallback() {
    override fun buildReport(): String {
        return JsonHelper.toJson(owner.items) + "\n\nnumber of items = $itemCount" + "\nnumber of itemViewHolders = $viewHolderCount"
    }
}
