/*
 * Sealed set of events passed to the radio view model's sendEffect. Each is a data class holding
 * one value, so two events with equal payloads compare equal; TimelineState defaults to enabled.
 */
package app.radio.ui

import events.ArticleEvent

sealed interface PlayerEvent {
    data class TimelineState(
        val isEnabled: Boolean = true,
    ) : PlayerEvent

    data class PlaybackState(
        val isPlaying: Boolean,
    ) : PlayerEvent

    data class Buffering(
        val isBuffering: Boolean,
    ) : PlayerEvent

    data class ArticleChanged(
        val event: ArticleEvent,
    ) : PlayerEvent

    data class Duration(
        val value: Int,
    ) : PlayerEvent

    data class PlaybackRateChanged(
        val value: Int,
    ) : PlayerEvent
}
