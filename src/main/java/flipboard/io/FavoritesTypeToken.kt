/*
 * Captures the type FavoritesWithVersion as a JsonTypeToken subclass.
 */
package flipboard.io

import json.store.JsonTypeToken

class FavoritesTypeToken : JsonTypeToken<FavoritesWithVersion>()
