package flipboard.service

import app.json.JsonSerializationWrapper
import java.io.File

class WriteDynamicStringsThread internal constructor(
  private val strings: Map<*, *>?,
  private val file: File,
  name: String
) : Thread(name) {
  override fun run() {
    JsonSerializationWrapper.writeToFile(strings, file)
  }
}
