/*
 * Records the reader's vote on an article. It queues a new VoteArticleAction or updates the one
 * already queued, then recalculates the up and down counts held on the article and posts them with
 * ArticleVotesChanged.
 */
package app.comments2

import on.EventBus
import app.events.ArticleVotesChanged
import issue.layout.Article
import app.model.VoteArticleAction
import actions.ActionQueue
import io.reactivex.rxjava3.functions.Action
import com.evsanor.pressreader.android.core.Service

internal class ArticleUpdateTask(
    private val article: Article,
    private val direction: Int,
    private val service: Service
) : Action {

    override fun run() {
        val slug = article.getArticleId()
        val loaded = VoteArticleAction(slug, direction)
        val existingAction = ActionQueue.findAction(loaded, service)
        val action = existingAction as? VoteArticleAction
        if (action == null) {
            ActionQueue.enqueue(service, loaded)
        } else {
            ActionQueue.updateAction(service, loaded, action.timestamp)
        }

        var up = article.top
        var down = article.right
        // The earlier vote is taken back first: from the queued action if there is one, otherwise
        // from article.left, where 0 means none, 1 an up vote and any other value a down vote. For
        // example, top 10, right 3, left 1 and direction -1 give up 9 and down 4.
        if (action != null) {
            if (action.vote != 1) down -= 1 else up -= 1
        } else {
            if (article.left != 0) {
                if (article.left != 1) down -= 1 else up -= 1
            }
        }

        if (direction == 1) up += 1 else down += 1
        article.setBounds(direction, up, down)
        val bounds = intArrayOf(article.left, article.top, article.right)
        val slug1 = article.getArticleId()
        EventBus.post(ArticleVotesChanged(slug1, bounds))
    }
}
