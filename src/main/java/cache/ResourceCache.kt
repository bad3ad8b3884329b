package cache

/** Responses a web view has fetched, kept by URL so a page can be shown again from them. */
object ResourceCache {
    /** One cached response: its MIME type, text encoding and body. */
    class Entry(val mimeType: String, val encoding: String?, val data: ByteArray)
}
