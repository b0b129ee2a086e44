/*
 * One source row; selected is its only mutable state, toggled in place.
 */
package app.selnelix

import flipboard.model.Image

class SourceItem(val remoteId: String, val title: String, val subtitle: String?, val image: Image?, val visible: Boolean, var selected: Boolean = false)
