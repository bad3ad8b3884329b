/*
 * Routes a subscription result by kind. Kind 0 treats the target as a RadioPresenter and the value
 * as its article list, and sets up its starting position. Any other kind passes a followers-loaded
 * event to a FollowersEventReceiver.
 */
package app.playback

import functions.Consumer3
import app.events.ProfileFollowersLoadedEvent
import model.Article
import radio.PageLoadedEvent
import receivers.FollowersEventReceiver

class ArticleListConsumer(private val target: Any, private val kind: Int) :
    Consumer3<Any> {

    override fun accept(o: Any) {
        when (kind) {
            0 -> {
                val presenter = this.target as RadioPresenter
                val articles = o as List<Article>
                articles.let {
                    // Start at the article matching the current id, or at the first one
                    val position = it.indexOfFirst { input -> input.article?.articleId == presenter.currentId }
                    // indexOfFirst gives -1 when nothing matches, so an unmatched id falls back to
                    // index 0.
                    presenter.position = if (position != -1) position else 0
                    presenter.articles.addAll(articles)

                    // The emptiness check runs after the append, so it sees the presenter's whole
                    // list; PageLoadedEvent is sent in either case.
                    if (presenter.articles.isEmpty()) presenter.pageRelay.onError(RuntimeException("Empty provider!"))
                    presenter.pageRelay.onNext(PageLoadedEvent())
                }
            }

            else -> {
                val receiver = this.target as FollowersEventReceiver
                receiver.receive(o as ProfileFollowersLoadedEvent?)
            }
        }
    }
}
