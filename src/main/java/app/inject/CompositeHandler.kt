/*
 * Acts as an RxJava function or consumer whose behaviour is picked by the type code given at
 * construction, with the target cast to whatever that branch needs. As a function, types 0 and 1
 * call the target as a lambda, and any other type turns a feed page into a Single for a
 * FeedRepository. As a consumer, type 0 drives media progress from article events and any other
 * type fills a comments thread view.
 */
package app.inject

import android.os.Handler
import android.view.View
import app.article.ArticleComments
import app.catalog4.ArticleEvent
import app.catalog4.IdleState
import app.feed.FeedRepository
import app.media.MediaPlaybackController
import app.seltanix.collections.CommentThreadAdapter
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import rows.EmptyFeedItem
import io.reactivex.rxjava3.core.Single
import ticker.HandlerTicker
import ticker.SimpleTicker
import java.io.IOException

class CompositeHandler(val target: Any, val type: Int) : Function<Any, Any>, Consumer<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(o: Any): Any {
        return when (type) {
            // Both lambda branches behave the same; a null result fails the !! check with a
            // NullPointerException.
            0 -> (target as (Any?) -> Any?)(o)!!
            1 -> (target as (Any?) -> Any?)(o)!!
            else -> {
                val repository = target as FeedRepository
                val element = o as JsonElement
                val asJsonObject = element.asJsonObject
                // A page without a FeedItems array yields an error Single rather than a thrown
                // exception, so the failure travels down the stream.
                if (asJsonObject.has("FeedItems")) {
                    val feedItems = asJsonObject.get("FeedItems")
                    if (feedItems.isJsonArray) {
                        val asJsonArray = feedItems.asJsonArray
                        if (asJsonArray.size() == 0) {
                            // An empty page ends the feed
                            repository.endReached = true
                            val list = ArrayList<Any>()
                            list.add(EmptyFeedItem())
                            return Single.just(list)
                        }
                        // The token is only read for non-empty pages, so once the end is reached
                        // the repository keeps its previous token.
                        repository.nextToken = asJsonObject.get("Token").asString
                        return repository.parseItems(asJsonArray, FeedRepository.ItemConverter(repository))
                    }
                }
                Single.error<Any>(IOException("Something went wrong"))
            }
        }
    }

    override fun accept(o: Any) {
        when (type) {
            0 -> {
                val controller = target as MediaPlaybackController
                val event = o as ArticleEvent
                // Idle events are ignored entirely, including the progress update below.
                if (event.state != IdleState) {
                    val player = controller.player
                    if (player != null && !player.isPlaying()) {
                        val currentTicker = controller.ticker
                        // A stopped player still driven by a SimpleTicker is switched to a
                        // Handler-driven ticker before the refresh.
                        if (currentTicker is SimpleTicker) {
                            currentTicker.stop()
                            controller.ticker = HandlerTicker(Handler(controller.TickCallback()))
                            controller.refresh(false)
                        }
                    }
                    controller.onProgress(event.data)
                }
            }
            else -> {
                val view = target as BaseCommentsThreadView
                val comments = o as ArticleComments
                view.progressView.visibility = View.GONE
                // Assigned before the adapter is built, since the adapter reads
                // view.articleComments.
                view.articleComments = comments
                view.threadAdapter = CommentThreadAdapter(view.articleComments, view.article, view.listener, view.config.settings.commentsMode)
                view.updateView()
            }
        }
    }
}
