package app.comments2

import android.text.TextUtils
import app.article.Comment
import app.comments.CommentRemover
import app.format.DateFormats
import app.model.CreatePostAction
import app.offline.ActionQueue
import app.task.Action
import com.evsanor.pressreader.android.core.Service

class PostCommentTask(
    private val comment: Comment,
    private val service: Service,
    private val commentId: String,
    private val articleId: String
) : Action {
    override fun run() {
        val offlineId = comment.offlineId
        // A comment with a nonzero offline id is removed through the remover instead of queued.
        if (offlineId != null && offlineId.toLong() != 0L) {
            CommentRemover.remove(service, offlineId)
        } else {
            var postId = comment.postId
            val format = DateFormats.format
            // A post action is queued only when the comment already has a post id.
            if (!TextUtils.isEmpty(postId)) {
                postId = comment.postId
                val action = CreatePostAction(commentId, articleId, postId)
                ActionQueue.enqueue(service, action)
            }
        }
    }
}
