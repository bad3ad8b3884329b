package app.settings2

import java.io.File

data class StorageFileInfo(
    var file: File,
    var baseFile: File,
    var title: String,
) {
    var isCached: Boolean = false

    // Two entries match when any of their files is the same path or a path prefix of the other
    override fun equals(other: Any?): Boolean {
        return if (super.equals(other)) {
            true
        } else {
            val o = other as? StorageFileInfo
            // Returns false for null or for any non-StorageFileInfo; title is never compared.
            o != null && (isSameFile(file, o.file)
                    || isSameFile(baseFile, o.baseFile)
                    || isSameFile(file, o.baseFile)
                    || isSameFile(baseFile, o.file))
        }
    }

    /**
     * Equals uses path prefixes, so every entry shares one hash code to keep equal objects
     * hashing alike in hash-based collections.
     */
    override fun hashCode(): Int {
        return 0
    }

    companion object {
        /**
         * The prefix test compares whole path elements, so "/a/b" matches "/a/b/c" but not "/a/bc".
         */
        fun isSameFile(a: File, b: File): Boolean =
            a == b ||
                    a.absoluteFile.toPath().startsWith(b.absoluteFile.toPath()) ||
                    b.absoluteFile.toPath().startsWith(a.absoluteFile.toPath())
    }
}
