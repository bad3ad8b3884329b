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
     * Equal objects can hash differently because equals uses path prefixes, so hash-based
     * collections won't reliably merge matches.
     */
    override fun hashCode(): Int {
        var result = file.hashCode()
        result = 31 * result + baseFile.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + isCached.hashCode()
        return result
    }

    companion object {
        /**
         * The raw string prefix test means "/a/b" matches "/a/bc" as well as "/a/b/c".
         */
        fun isSameFile(a: File, b: File): Boolean =
            a == b ||
                    a.absolutePath.startsWith(b.absolutePath) ||
                    b.absolutePath.startsWith(a.absolutePath)
    }
}
