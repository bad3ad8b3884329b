/*
 * Routes one RxJava callback value to one of four targets, chosen by kind. Kind 0 clears a
 * downloader's pending cid request after an error. Kind 1 rebuilds a radio view model's items,
 * sends it new radio data and asks for a refresh. Kind 2 logs an error and hides a comments view's
 * progress. Any other kind shows the error in a collection dialog.
 */
package app.consumers

import app.articles.ArticleLoadResult
import logging.Logger
import app.radio.ui.RadioViewModel
import app.radio.ui.RadioViewState
import app.translation.CollectionSelectDialog
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView
import io.reactivex.rxjava3.functions.Consumer

class DispatchConsumer(
    val target: Any,
    val kind: Int
) : Consumer<Any> {

    override fun accept(arg: Any) {
        // Kind and target must be paired to match: a mismatch fails with a ClassCastException at
        // the cast.
        when (kind) {

            0 -> {
                val self = target as LibraryItemDownloader
                @Suppress("UNUSED_VARIABLE")
                val e = arg as Throwable
                // The error itself is not used; resetting the reference to null is the only
                // effect.
                self.cidRequest.set(null)
            }

            1 -> {
                val self = target as RadioViewModel
                val loadResult = arg as ArticleLoadResult?
                self.rebuildItems()
                val listener = self.playbackListener
                val tracker = self.stateTracker
                val article = self.currentArticle
                self.sendState(
                    RadioViewState.NewRadioData(
                        loadResult!!,
                        listener,
                        tracker,
                        article
                    )
                )
                // With the radio data in, the playlist opens its current article, which the player loads.
                self.dispatchViewAction(app.radio.ui.RadioCommand.RefreshCommand)
            }

            2 -> {
                val self = target as CommentsThreadView
                val e = arg as Throwable
                Logger.log(e)
                self.dismissProgress()
            }

            else -> {
                (target as CollectionSelectDialog).showError(arg as Throwable)
            }
        }
    }
}
