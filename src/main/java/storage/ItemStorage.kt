package storage

import java.io.File

/** The folder a library item keeps its files in; each named sub-folder is made on first use. */
class ItemStorage(val root: File) {
    fun getDirectory(name: String): File = File(root, name).apply { mkdirs() }
}
