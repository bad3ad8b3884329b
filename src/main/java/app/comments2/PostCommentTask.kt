/*
 * Follows up on a comment. A comment with a nonzero offline id is removed through CommentRemover,
 * while one with a server id queues a CreatePostAction tying commentId and articleId to that id.
 */
package app.comments2

import android.text.TextUtils
import app.article.Comment
import app.comments.CommentRemover
import app.catalog4.DateFormats
import app.model.CreatePostAction
import actions.ActionQueue
import io.reactivex.rxjava3.functions.Action
import com.evsanor.pressreader.android.core.Service

class PostCommentTask(
    private val comment: Comment,
    private val service: Service,
    private val commentId: String,
    private val articleId: String
) : Action {
    override fun run() {
        val offlineId = comment.offlineId
        if (offlineId != null && offlineId.toLong() != 0L) {
            CommentRemover.remove(service, offlineId)
        } else {
            var postId = comment.id
            val format = DateFormats.format
            // With neither a nonzero offline id nor a server id, nothing is done.
            if (!TextUtils.isEmpty(postId)) {
                postId = comment.id
                val action = CreatePostAction(commentId, articleId, postId)
                ActionQueue.enqueue(service, action)
            }
        }
    }
}
