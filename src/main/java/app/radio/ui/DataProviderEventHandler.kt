package app.radio.ui

import app.books3.ErrorConsumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.account.DispatchingCallback
import jl.DataProviderEvent
import ll.PlaybackType
import app.consumers.DispatchConsumer
import app.playback.IssuePlayer
import app.playback.RadioPresenter

/**
 * Wires a newly delivered playlist into the view model and subscribes to its relays.
 */
class DataProviderEventHandler(private val receiver: RadioViewModel) : (DataProviderEvent) -> Unit {
    override fun invoke(event: DataProviderEvent) {
        val playlist = event.playlist
        // Any playlist that is neither IssuePlayer nor RadioPresenter, including null, is treated
        // as a single article.
        val type = when (playlist) {
            is IssuePlayer -> PlaybackType.ISSUE
            is RadioPresenter -> PlaybackType.HOME_FEED
            else -> PlaybackType.SINGLE_ARTICLE
        }
        // The playlist is stored and given the view model as component factory before the type
        // state is sent and the relay subscriptions are made.
        receiver.playlist = playlist
        playlist?.componentFactory = receiver
        receiver.sendState(RadioViewState.RadioTypeDetected(type))
        receiver.sendEffect(PlayerEvent.TimelineStateEvent())
        receiver.playlist?.let { current ->
            receiver.disposables.add(current.thumbnailRelay.subscribe(DispatchingCallback(receiver, 1)))
        }
        receiver.playlist?.let { current ->
            receiver.disposables.add(
                current.articleRelay.observeOn(AndroidSchedulers.get()).subscribe(ProviderIssueObserver(receiver, current))
            )
        }
        // This subscription is not added to disposables, so clearing them in onCleared does not
        // end it.
        receiver.playlist?.let { current ->
            current.pageRelay.observeOn(AndroidSchedulers.get())
                .subscribe(DispatchConsumer(receiver, 1), ErrorConsumer(DispatchingErrorCallback(receiver), 5))
        }
    }
}
