/*
 * Stores a millisecond duration as whole seconds in lastIndex and emits a Duration event; for
 * example, 90500 ms becomes 90.
 */
package app.radio.ui

class DurationHandler(private val receiver: RadioViewModel) : (Int) -> Unit {
    override fun invoke(durationMs: Int) {
        val seconds = durationMs / 1000
        receiver.lastIndex = seconds
        receiver.sendEffect(PlayerEvent.Duration(seconds))
    }
}
