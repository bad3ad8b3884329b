package app.pdf

/** Pages from..to of an issue that can be downloaded on their own, with the URLs of that part. */
class PageRange {
    @JvmField
    var from: Int = 0

    @JvmField
    var to: Int = 0

    @JvmField
    val items = ArrayList<String>()
}
