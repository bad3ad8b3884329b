package analytics

/** Books events, handed only to the trackers that implement this interface. */
interface BooksAnalyticsTracker {
    fun onBooksEvent() {}
}
