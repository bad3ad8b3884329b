/*
 * Maps media session playback states onto player events and view model flags. Playing and paused
 * each emit the play state, clear buffering, set autoPlay, and start or pause the reading map
 * helper; buffering only emits a buffering event.
 */
package app.radio.ui

import android.support.v4.media.session.PlaybackStateCompat

class PlaybackStateHandler(
    private val receiver: RadioViewModel,
) : (PlaybackStateCompat) -> Unit {
    override fun invoke(state: PlaybackStateCompat) {
        when (state.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                receiver.sendEffect(PlayerEvent.PlaybackState(true))
                receiver.sendEffect(PlayerEvent.Buffering(false))
                receiver.autoPlay = true
                receiver.readingMapHelper.start()
            }

            PlaybackStateCompat.STATE_BUFFERING -> {
                receiver.sendEffect(PlayerEvent.Buffering(true))
            }

            PlaybackStateCompat.STATE_PAUSED -> {
                receiver.sendEffect(PlayerEvent.PlaybackState(false))
                receiver.sendEffect(PlayerEvent.Buffering(false))
                receiver.autoPlay = false
                receiver.readingMapHelper.pause()
            }

            // STATE_NONE, like any state not listed here, changes nothing.
            PlaybackStateCompat.STATE_NONE -> {
            }
        }
    }
}
