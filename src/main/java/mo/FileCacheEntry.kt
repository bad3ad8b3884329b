package mo

import java.io.File

/** What a file looked like when it was last found valid: size, modification time and path. */
class FileCacheEntry(file: File) {
    val length: Long = file.length()
    val lastModified: Long = file.lastModified()
    val path: String = file.absolutePath
}
