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
import ll.Article
import ll.IssueNotification
import app.utils.send
import me.ReadingMapHelper
import app.consumers.DataProviderListener
import app.playback.ThumbnailLoader
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import r1.viewModelScope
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
            transportControls?.b()
            val service: Service? = serviceManager.currentService()
            if (service != null) {
                // Publication name and suffix joined without a separator; a null publication
                // yields the text "null" in both places.
                val message = String.format("%s%s", issue.publication?.name(), issue.publication?.nameSuffix())
                sendState(RadioViewState.ShowIssueNotification(IssueNotification(message, service)))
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
    private val mastheadSource by lazy { serviceConnection.masthead }
    private val positionSource by lazy { serviceConnection.position }
    var playbackListener: DataProviderListener? = null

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

    private val eventFlow = Channel<Any>(Channel.CONFLATED)
    val eventFlowWrapper = eventFlow.receiveAsFlow()

    var autoPlay = false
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
        override val functionDelegate: Function<*>
            get() = function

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
