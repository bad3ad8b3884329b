/*
 * Dispatches an RxJava emission to one of several UI or download handlers, chosen by kind, after
 * casting the untyped target and value. Each kind fixes both types, so pairing a kind with the
 * wrong target or value fails with ClassCastException inside accept. Kinds 0 to 5 handle a layout
 * load error, masthead downloads, a service change in the article menu, comment counts, a
 * collection list and a gift publication, and any other kind dismisses a progress helper.
 */
package app.newspaper.ui

import app.account.Optional
import app.consumers.AltCacheCleanupListener
import app.consumers.CacheCleanupListener
import app.consumers.LibraryItemDownloader
import app.di4.AppContainer
import app.events.ServicePairEvent
import app.feed.adapter.CampaignGiftViewHolder
import app.seltanix.article.ArticleMenuPopup
import app.downloads.DownloadRequest
import app.translation.CollectionSelectDialog
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView
import com.evsanor.zubeteandroid.R
import device.DeviceUtils
import io.reactivex.rxjava3.functions.Consumer
import app.progress.ProgressHelper
import java.util.ArrayDeque

// Passes the value to the handler that kind selects; target owns that handler.
class ActionConsumer(val target: Any?, val kind: Int): Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            // The error goes to the view's handler first and is then logged at debug level.
            0 -> {
                val view = target as NewspaperView
                val e = t as Throwable
                view.errorHandler.handle(e)
                val logger = timber.log.Timber.Forest
                logger.tag("LoadLayout")
                logger.d(e)
            }
            1 -> {
                val downloader = target as LibraryItemDownloader
                val info = t as MastheadInfo
                val list = ArrayList<String>()
                val whiteImageId = info.whiteImageId
                val sizeDp = 24f
                // Masthead images are 24 dp; at density 2.0 that requests 48 px. blockingGet
                // blocks the calling thread until the request string is built.
                list.add(MastheadInfo.MastheadRequestFactory.create(whiteImageId, (DeviceUtils.density * sizeDp).toInt()).blockingGet())
                val whiteRequest = DownloadRequest(10, list, downloader.document.whiteMastheadFile, downloader.document)
                val whiteListener = CacheCleanupListener(downloader)
                whiteRequest.completionCallback.set(whiteListener)
                // The request runs only if the slot was still null, so a later emission while one
                // is stored starts no second white download.
                if (downloader.cidRequest.compareAndSet(null, whiteRequest)) {
                    downloader.downloadManager.execute(whiteRequest)
                }
                val list1 = ArrayList<String>()
                list1.add(MastheadInfo.MastheadRequestFactory.create(info.colorImageId, (sizeDp * DeviceUtils.density).toInt()).blockingGet())
                val colorRequest = DownloadRequest(10, list1, downloader.document.colorMastheadFile, downloader.document)
                val colorListener = AltCacheCleanupListener(downloader)
                colorRequest.completionCallback.set(colorListener)
                // The same guard for the colour masthead, using its own slot, so each image
                // downloads independently.
                if (downloader.expungeRequest.compareAndSet(null, colorRequest)) {
                    downloader.downloadManager.execute(colorRequest)
                }
            }
            2 -> {
                val popup = target as ArticleMenuPopup
                val event = t as ServicePairEvent
                val previous = event.other
                // When the replaced service is the one this popup uses, the popup follows the new
                // service; otherwise it falls back to the default service, and !! throws if there
                // is none.
                if (previous != null && previous.serviceId == popup.service.serviceId) {
                    popup.service = event.service
                } else {
                    popup.service = AppContainer.instance().serviceManager.getDefaultService()!!
                }
                // Run the actions that were waiting for this event
                val pending = popup.pendingActions
                val deque = pending.actions[ServicePairEvent::class.java] as ArrayDeque<*>?
                if (deque != null) {
                    // Each waiting Runnable is taken from the head and runs once, leaving the
                    // deque empty so a later event does not repeat them.
                    while (!deque.isEmpty()) {
                        (deque.pop() as Runnable).run()
                    }
                }
            }
            3 -> {
                val view = target as CommentsThreadView
                val counts = t as IntArray
                view.updateState()
                val header = view.header
                // The array must hold at least three entries, read as total, likes and dislikes; a
                // shorter one throws ArrayIndexOutOfBoundsException.
                header.total = counts[0]
                header.likes = counts[1]
                header.dislikes = counts[2]
                val adapter = view.recyclerView.adapter
                // This check keeps notifyItemChanged(0) from being called on a missing or empty
                // adapter.
                if (adapter != null && adapter.itemCount > 0) {
                    adapter.notifyItemChanged(0)
                }
            }
            4 -> {
                val picker = target as CollectionSelectDialog
                val list = t as List<*>
                val collectionsAdapter = picker.adapter
                // The list is filtered through filterVisible before it replaces the collections,
                // followed by a full refresh and then the bookmarks view.
                collectionsAdapter.collections = picker.filterVisible(list as List<Collection>)
                collectionsAdapter.notifyDataSetChanged()
                picker.showBookmarks()
            }
            5 -> {
                val holder = target as CampaignGiftViewHolder
                val optional = t as Optional<*>
                val publication = optional.value as Publication?
                if (publication != null) {
                    val string = AppContainer.instance().context.getString(R.string.gift_congratulation, publication.title)
                    holder.item.title = string
                    holder.titleView.setText(string)
                }
            }
            else -> (target as ProgressHelper<*>).dismiss()
        }
    }
}
