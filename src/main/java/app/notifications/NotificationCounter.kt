package app.notifications

/** How many downloads the download notification counts. */
object NotificationCounter {
    @JvmStatic
    var count = 0
}
