package app.network

/**
 * The shared count of a retried request: how many tries were made, how many are allowed, and how
 * long to wait before the next one.
 */
class RetryState(@JvmField val maxAttempts: Int, @JvmField val delayMillis: Long) {
    @JvmField
    var attempts = 0
}
