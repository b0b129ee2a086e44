/*
 * A background task that hands the given file, possibly null, to Utils.delete.
 */
package flipboard.util

import app.util.Utils
import java.io.File

internal class DeleteFileAction(private val file: File?) : Function0<Unit> {
    override fun invoke() {
        Utils.delete(file)
    }
}
