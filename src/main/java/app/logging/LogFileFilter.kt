package app.logging

import java.io.File
import java.io.FilenameFilter

/**
 * A file filter for log files
 *
 */
internal object LogFileFilter : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return name.startsWith("log") && !name.contains("lck")
    }

}
