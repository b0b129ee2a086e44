/*
 * JSON bean carrying a feed item's customized title, text, render hints and arrow-hint flag.
 */
package flipboard.model

import json.store.JsonBean

class FeedItemCustomizations(
        val title: String?,
        val text: String?,
        val itemRenderHints: CustomizationsRenderHints?,
        val storyboardArrowHintDisabled: Boolean = false) : JsonBean() {
}
