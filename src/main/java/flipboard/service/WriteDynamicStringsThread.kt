/*
 * Named thread that, once started, writes the given map as JSON to the file.
 */
package flipboard.service

import json.store.JsonHelper
import java.io.File

class WriteDynamicStringsThread internal constructor(
  private val strings: Map<*, *>?,
  private val file: File,
  name: String
) : Thread(name) {
  override fun run() {
    JsonHelper.writeToFile(strings, file)
  }
}
