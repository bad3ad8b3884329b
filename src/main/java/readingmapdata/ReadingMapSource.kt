package readingmapdata

/** Where reading time is counted: the screen's name and its kind. */
data class ReadingMapSource(val name: String, val type: Int)
