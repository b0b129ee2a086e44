/*
 * Type token that carries ArrayList<SidebarGroup> for decoding cached sidebar groups.
 */
package flipboard.io

import json.store.JsonTypeToken
import flipboard.model.SidebarGroup

internal class SidebarGroupListType : JsonTypeToken<ArrayList<SidebarGroup>>()
