/*
 * Applies a posted or edited comment to an in-memory ArticleComments thread and returns that same
 * thread. An edit rewrites the text and attachments of the comment passed as parentComment. A new
 * comment is built, keyed into postsById, placed in posts as a top-level entry or as a reply, and
 * counted.
 */
package app.comments2

import android.text.TextUtils
import app.article.ArticleComments
import app.article.Comment
import app.article.MediaArtifact
import app.catalog4.DateFormats
import app.profile.UserProfile
import java.util.concurrent.Callable

internal class AddCommentCallable(
    private val isEdit: Boolean,
    private val parentComment: Comment?,
    private val text: String,
    private val tags: ArrayList<MediaArtifact>,
    private val commentsThread: ArticleComments,
    private val offlineId: Long?
) : Callable<ArticleComments> {

    override fun call(): ArticleComments {
        // In edit mode parentComment is the comment being edited. A null one leaves the thread
        // unchanged, and postsCount is not touched.
        if (isEdit) {
            if (parentComment != null) {
                parentComment.text = text
                parentComment.attachments = tags
            }
        } else {
            val service = commentsThread.service
            val authorName = commentsThread.authorName

            val comment = Comment()
            comment.parent = parentComment
            comment.text = text
            comment.attachments = tags
            val userInfo = service.userInfo
            // The profile name prefers the nickname from userInfo and falls back to
            // service.bestName when userInfo is null.
            val userName = if (userInfo != null) userInfo.nickname else service.bestName
            comment.profile = UserProfile(userName, authorName)
            comment.userId = service.updatedTime
            comment.sortOrder = -1L
            comment.offlineId = offlineId
            // Posted now: the offline id is the time the comment was queued, its post date until the server's.
            comment.postDate = offlineId ?: System.currentTimeMillis()

            val postId = comment.id
            val formatter = DateFormats.format
            // A comment not yet known to the server has an empty id, so it is keyed by its offline
            // id: offlineId 42 gives key "42", the same form loadComments uses for queued
            // comments.
            val key = if (TextUtils.isEmpty(postId)) comment.offlineId.toString() else comment.id
            if (parentComment != null) {
                commentsThread.postsById[key] = comment
                parentComment.addReply(comment)
                // After a reply is attached, posts is rebuilt from postsById in insertion order,
                // and the contains check calls addPostTree only for comments not already placed.
                commentsThread.posts = ArrayList<Comment?>(commentsThread.postsById.size)
                for (addedComment in commentsThread.postsById.values) {
                    if (!commentsThread.posts.contains(addedComment)) {
                        commentsThread.addPostTree(addedComment)
                    }
                }
            } else {
                // A top-level comment is appended at the end of posts.
                commentsThread.posts.add(comment)
                commentsThread.postsById[key] = comment
            }
            // Both new-comment branches raise postsCount by one.
            commentsThread.postsCount = commentsThread.postsCount + 1
        }
        return commentsThread
    }
}
