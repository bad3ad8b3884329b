package ne

/** What the reader has on screen for the reading map: the issue or document and its regions. */
class ReadingMapData(val id: String?, val isDocument: Boolean) {
    @JvmField
    val regions: MutableList<Any?> = ArrayList()

    override fun toString(): String = "$id ${if (isDocument) "document" else "issue"} $regions"
}
