/*
 * Orders files by last-modified time, newest first, for reading request log files back.
 */
package flipboard.io

import java.io.File

internal class FileRecencyComparator : Comparator<File> {

    // inverse order: descending
    override fun compare(f1: File, f2: File): Int {
        return compareValues(f2.lastModified(), f1.lastModified())
    }
}
