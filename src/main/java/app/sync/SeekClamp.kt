/*
 * Passes a seek value on, capped at 15 000 ms when the layout is not text-only.
 */
package app.sync

class SeekClamp(val player: AudioPlayer, val callback: (Long) -> Unit) : (Long) -> Unit {

    override fun invoke(value: Long) {
        if (player.article?.layout?.isTextOnly == false && value > 15_000L) {
            callback(15_000L)
        } else {
            callback(value)
        }
    }
}
