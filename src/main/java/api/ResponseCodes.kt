package api

/** Server status codes whose own message text is not shown to the user. */
object ResponseCodes {
    /** Server-side failures: their text is technical, so a generic authorization error is shown. */
    @JvmField
    val genericMessageCodes: Set<Int> = setOf(500, 502, 503, 504)
}
