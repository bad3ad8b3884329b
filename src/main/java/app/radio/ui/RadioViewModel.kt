package app.radio.ui

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import menu.MenuItem2
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import model.Article
import model.IssueNotification
import app.utils.send
import me.ReadingMapHelper
import androidx.lifecycle.LifecycleOwner
import app.di4.AppContainer
import app.events.PlaybackSourceEvent
import app.radio.ui.RadioCommand.BindLifecycleCommand
import app.radio.ui.RadioCommand.InitializeCommand
import app.radio.ui.RadioCommand.OpenIssueCommand
import app.radio.ui.RadioCommand.RefreshCommand
import app.radio.ui.RadioCommand.TtsInstalledCommand
import on.EventBus
import app.consumers.MyLibraryItem
import app.playback.ThumbnailLoader
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pdf.PdfDocumentController
import app.media.MediaServiceConnection

/**
 * Radio screen state holder; it also acts as the ItemFilter that rejects articles from unavailable
 * issues.
 */
class RadioViewModel(
    val serviceConnection: MediaServiceConnection,
    val serviceManager: ServiceManager,
    val readingMapHelper: ReadingMapHelper
) : ViewModel(), ItemFilter {
    override fun accept(article: Article): Boolean {
        val issue = article.issue
        // For an unavailable issue, playback is told via transport controls and the user is
        // notified only if a current service exists; the article is rejected either way.
        if (issue != null && !issue.isAvailable()) {
            transportControls?.pause()
            val service: Service? = serviceManager.getCurrentService()
            if (service != null) {
                // The issue key is the publication cid followed by its issue date; a null
                // publication yields the text "null" in both places.
                val message = String.format("%s%s", issue.publication?.cid,
                    issue.publication?.issueDate?.let { java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(it) })
                sendState(RadioViewState.IssueBuyingRequired(IssueNotification(message, service)))
            }
            return false
        }
        return true
    }

    var items: ArrayList<MenuItem2>? = null
    var stateTracker: PdfDocumentController? = null

    /**
     * Read once on first access; if the media controller was not connected yet, null stays cached
     * for the life of the view model.
     */
    val transportControls: MediaControllerCompat.TransportControls? by lazy {
        serviceConnection.mediaController?.transportControls
    }
    private val titleSource by lazy { serviceConnection.title }
    val mastheadSource by lazy { serviceConnection.masthead }
    val positionSource by lazy { serviceConnection.position }
    var playbackListener: MyLibraryItem? = null

    var playlist: ThumbnailLoader? = null
    val callback = MediaChildrenCallback()

    fun rebuildItems() {
        // Rebuilds the menu with one item per section; a null playlist leaves items null rather
        // than empty.
        items = playlist?.getSections()?.mapIndexedTo(ArrayList()) { index, section ->
            val title = section.title
            val pageItems = playlist?.getPageItems(index)
            // A missing page list becomes the string "null", not "0".
            val count = (pageItems?.size).toString()
            // With no current page, -1 never matches an index, so no item is selected.
            val selected = (playlist?.getCurrentPage() ?: -1) == index
            MenuItem2(0, title, count, selected, null)
        }
    }

    /**
     * Turns a button or gesture of the radio screen into a command of the media session: play or
     * pause, 15 s back or forward, pause, the next reading pace, stop, next and previous article,
     * and seeking to a position given in milliseconds.
     */
    fun handleAction(action: ReaderAction) {
        // Read on each action, so buttons work as soon as the service is connected.
        val controls = serviceConnection.mediaController?.transportControls ?: return
        when (action) {
            is ReaderAction.FirstAction -> if (autoPlay) controls.pause() else controls.play()
            is ReaderAction.ThirdAction -> controls.rewind()
            is ReaderAction.FourthAction -> controls.fastForward()
            is ReaderAction.FifthAction -> controls.pause()
            is ReaderAction.SixthAction -> {
                val settings = AppContainer.peekInstance().userPreferences
                val paces = listOf(50, 100, 150, 200)
                val next = paces[(paces.indexOf(settings.speedPercent) + 1) % paces.size]
                settings.speedPercent = next
                controls.setPlaybackSpeed(next.toFloat())
                sendEffect(PlayerEvent.PlaybackRateChanged(next))
            }
            is ReaderAction.SeventhAction -> controls.stop()
            is ReaderAction.EighthAction -> controls.skipToNext()
            is ReaderAction.NinthAction -> controls.skipToPrevious()
            is ReaderAction.DurationAction -> controls.seekTo(action.durationMs.toLong())
            is ReaderAction.PositionAction -> controls.seekTo(action.value.toLong())
            else -> {}
        }
    }

    /**
     * Runs a command of the radio screen: opening an issue plays it from its first article,
     * binding to the screen's lifecycle follows the session's state and the playback sources,
     * and initializing forgets the article shown.
     */
    fun dispatchViewAction(viewAction: RadioCommand) {
        when (viewAction) {
            is InitializeCommand -> {
                currentIndex = -1
                currentArticle = null
                sendState(RadioViewState.EmptyState)
            }
            is RefreshCommand -> playlist?.refresh()
            is BindLifecycleCommand -> bindLifecycle(viewAction.lifecycleOwner, viewAction.args)
            is OpenIssueCommand -> {
                val controls = serviceConnection.mediaController?.transportControls
                // Before the radio service is connected the issue waits for the connection.
                if (controls == null) pendingIssue = viewAction
                else controls.playFromMediaId("${viewAction.cid}|${viewAction.date}|", null)
            }
            is TtsInstalledCommand -> serviceConnection.mediaController?.sendCommand(viewAction.command, null, null)
        }
    }

    private fun bindLifecycle(owner: LifecycleOwner, args: android.os.Bundle) {
        // Once connected to the radio service, the service is asked to play what the arguments name.
        serviceConnection.isConnected.observe(owner) { connected ->
            InitRadioCallback(this, args)(connected)
            // The init command opens the issue the arguments name, with their service; an issue
            // asked for before the connection is played from its id only when it is another one.
            val issue = pendingIssue.takeIf { connected } ?: return@observe
            pendingIssue = null
            if (issue.cid != args.getString(RadioFragment.KEY_CID) || issue.date != args.getString(RadioFragment.KEY_DATE)) {
                dispatchViewAction(issue)
            }
        }
        serviceConnection.playbackState.observe(owner) { PlaybackStateHandler(this)(it) }
        disposables.add(EventBus.listen(PlaybackSourceEvent::class.java).subscribe { DataProviderEventHandler(this)(it) })
    }

    fun sendEffect(effect: PlayerEvent) {
        effectFlow.send(viewModelScope, effect)
    }

    fun sendState(state: RadioViewState) {
        stateFlow.send(viewModelScope, state)
    }

    /**
     * Releases subscriptions and the media connection, then saves the reading map when the view
     * model is destroyed.
     */
    override fun onCleared() {
        disposables.clear()
        serviceConnection.disconnect()
        serviceConnection.mediaBrowser.unsubscribe("parentId", callback)
        readingMapHelper.save()
        playlist?.onResume()
    }

    // State
    private val stateFlow = Channel<RadioViewState>(Channel.CONFLATED)
    val stateFlowWrapper = stateFlow.receiveAsFlow()

    // Effects
    private val effectFlow = Channel<PlayerEvent>(Channel.CONFLATED)
    val effectFlowWrapper = effectFlow.receiveAsFlow()

    var lastIndex = 0

    val eventFlow = Channel<Pair<Int, Int>>(Channel.CONFLATED)
    val eventFlowWrapper = eventFlow.receiveAsFlow()

    var autoPlay = false
    var isRadioInitialized = false
    /** The issue the screen asked to open while the radio service was not connected yet. */
    var pendingIssue: OpenIssueCommand? = null
    /**
     * -1 marks that no article is current yet.
     */
    var currentIndex = -1
    var currentArticle: Article? = null
    val disposables = CompositeDisposable()

    class MediaChildrenCallback : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
        }
    }

    class ObserverWrapper(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }

        override fun onChanged(value: Any?) {
            function(value)
        }
    }
}
