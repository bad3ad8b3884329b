/*
 * Builds the SendCommentAction for a new or edited comment and queues it, returning the id
 * ActionQueue gives back. A reply to a comment that exists only offline is queued against that
 * comment's offline id; everything else goes to ActionQueue.enqueue on the default service.
 */
package app.comments2

import app.article.ArticleComments
import app.article.Comment
import app.model.SendCommentAction
import actions.ActionQueue
import app.article.MediaArtifact
import java.util.concurrent.Callable

internal class OfflineCommentCallable(
    private val owner: ArticleCommentsLoader,
    private val offline: Boolean,
    private val parentComment: Comment?,
    private val method: String,
    private val commentsThread: ArticleComments,
    private val postId: String,
    private val attachments: ArrayList<MediaArtifact>
) : Callable<Long?> {
    override fun call(): Long {
        // isOffline holds only when the offline flag is set and the parent has a nonzero offline
        // id.
        val isOffline =
            offline && parentComment != null && parentComment.offlineId != null && parentComment.offlineId != 0L
        var actualParentComment: Comment? = parentComment
        var hasParent = false
        if (parentComment != null) {
            // Replies are sent against the top-level comment: a parent that has its own parent is
            // replaced by it, and hasParent is set.
            actualParentComment = parentComment.parent
            if (actualParentComment == null) {
                actualParentComment = parentComment
            } else {
                hasParent = true
            }
        }

        // An offline parent forces PostComment. If that parent is top level, the action carries no
        // parent, and the link goes through the offline id given to enqueueOffline.
        val effectiveMethod = if (isOffline) "PostComment" else method
        val parentId: Comment? = if (isOffline && !hasParent) null else actualParentComment
        // postId carries the comment text passed in by postComment.
        val action = SendCommentAction(
            effectiveMethod,
            commentsThread.issueId,
            parentId,
            commentsThread.articleId,
            commentsThread.articleTitle,
            postId,
            attachments
        )

        return if (isOffline && parentComment != null) {
            val service = owner.serviceManager.defaultService
            ActionQueue.enqueueOffline(action, parentComment.offlineId!!)
        } else {
            val service = owner.serviceManager.defaultService
            ActionQueue.enqueue(service!!, action)
        }
    }
}
