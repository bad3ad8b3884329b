/*
 * Reacts to a playback source event by storing the source on the view model, classifying it as
 * issue, home feed or single article, and announcing the detected type and a fresh timeline state.
 * It then subscribes the view model to the source's thumbnail, article and page relays, adding
 * each subscription to the view model's disposables so they end together.
 */
package app.radio.ui

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.account.DispatchingCallback
import app.events.PlaybackSourceEvent
import model.RadioDataType
import app.consumers.DispatchConsumer
import app.playback.IssuePlayer
import app.playback.ThumbnailLoader
import app.playback.RadioPresenter

class DataProviderEventHandler(private val receiver: RadioViewModel) : (PlaybackSourceEvent) -> Unit {
    override fun invoke(event: PlaybackSourceEvent) {
        val playlist: ThumbnailLoader? = event.source
        // Any source that is neither an issue player nor a radio presenter, including a null
        // source, counts as a single article.
        val type = when (playlist) {
            is IssuePlayer -> RadioDataType.ISSUE
            is RadioPresenter -> RadioDataType.HOME_FEED
            else -> RadioDataType.SINGLE_ARTICLE
        }
        receiver.playlist = playlist
        playlist?.componentFactory = receiver
        receiver.sendState(RadioViewState.RadioTypeDetected(type))
        receiver.sendEffect(PlayerEvent.TimelineState())
        receiver.playlist?.let { current ->
            receiver.disposables.add(current.thumbnailRelay.subscribe(DispatchingCallback(receiver, 1)))
        }
        receiver.playlist?.let { current ->
            receiver.disposables.add(
                current.articleRelay.observeOn(AndroidSchedulers.mainThread()).subscribe(ProviderIssueObserver(receiver, current))
            )
        }
        // A failed load shows that there is no radio for it. This subscription is added to
        // disposables, so clearing them in onCleared ends it.
        receiver.playlist?.let { current ->
            receiver.disposables.add(
                current.pageRelay.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DispatchConsumer(receiver, 1)) { receiver.sendState(RadioViewState.EmptyState) }
            )
        }
    }
}
