/*
 * Bridges the id returned when a comment is queued to the thread update: invoke wraps an
 * AddCommentCallable in Single.fromCallable, so the thread is changed only when that Single runs.
 */
package app.comments2

import app.article.ArticleComments
import app.article.Comment
import app.article.MediaArtifact
import io.reactivex.rxjava3.core.Single

internal class AddCommentFunction(
    private val owner: ArticleCommentsLoader,
    private val offline: Boolean,
    private val comment: Comment?,
    private val method: String,
    private val replies: ArrayList<MediaArtifact>,
    private val commentsThread: ArticleComments
) : (Long?) -> Single<ArticleComments> {

    override fun invoke(it: Long?): Single<ArticleComments> {
        val id = it
        // The received id becomes the new comment's offlineId. The offline field is handed over as
        // the callable's isEdit flag, and method as its text.
        return Single.fromCallable(
            AddCommentCallable(
                offline,
                comment,
                method,
                replies,
                commentsThread,
                id
            )
        )
    }
}
