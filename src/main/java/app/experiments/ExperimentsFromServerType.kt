package app.experiments

import json.store.JsonTypeToken

/**
 * Key = experiment id
 * Value = experiment data
 */
class ExperimentsFromServerType : JsonTypeToken<Map<String, Any>>()
