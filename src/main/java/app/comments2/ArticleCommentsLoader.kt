/*
 * Loads an article's comment thread, posts and edits comments, votes on comments and fetches share
 * links, all as RxJava Singles. When NetworkUtils.isNetworkStateChanged() returns true, the thread
 * comes from the server; otherwise it is rebuilt from comment actions stored in the
 * offline_actions table. Posting chains OfflineCommentCallable, which queues the action and yields
 * an id, into AddCommentFunction, which adds the comment to the given ArticleComments using that
 * id. Votes and share links are REST calls whose JSON answers are mapped to counts or a string.
 */
package app.comments2

import android.database.Cursor
import android.text.TextUtils
import app.account.NetworkUtils
import app.article.ArticleComments
import app.article.Comment
import app.data.DbQueries
import issue.layout.Article
import json.JsonUtils
import logging.Logger
import app.model.SendCommentAction
import actions.ActionQueue
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.Single
import java.util.LinkedHashMap
import app.article.MediaArtifact
import app.seltanix.collections.CommentThreadAdapter

class ArticleCommentsLoader(val serviceManager: ServiceManager) {

    fun loadComments(service: Service, article: Article): Single<ArticleComments> {
        if (NetworkUtils.isNetworkStateChanged()) {
            val slug = article.getArticleId()
            val request = RestRequest(service, "articlecomments/GetArticleThread")
            request.addQueryParameter("articleid", slug)
            request.addQueryParameter("useContentProxy", "true")

            // The JSON answer is turned into a fresh ArticleComments through populateFrom, which
            // also receives the service.
            return request.get()
                .map { element -> ArticleComments().apply { populateFrom(service, element.asJsonObject) } }
        } else {
            // The offline thread starts empty, with only the article's id, summary text ("" when
            // there is no summary) and issue id filled in.
            val result = ArticleComments()
            result.service = service
            result.posts = ArrayList()
            result.postsById = LinkedHashMap()
            result.articleId = article.getArticleId()
            result.articleTitle = if (article.getSummary(true) != null) article.getSummary(true).text else ""
            result.issueId = article.issue.id

            val articleId = result.articleId
            var cursor: Cursor? = null
            try {
                // Rows are matched on the current service id, action type 4 and this article's id;
                // 4 is also the type passed to ActionQueue.readAction below.
                cursor = DbQueries.rawQuery(
                    String.format(
                        "select * from %s where %s=? and %s=? and %s=?",
                        "offline_actions",
                        "service_id",
                        "action_type",
                        "action_on_item"
                    ),
                    arrayOf(service.serviceId.toString(), 4.toString(), articleId)
                )
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val action =
                            ActionQueue.readAction(4, cursor) as SendCommentAction
                        val comment = Comment.fromOffline(service, action)
                        // Each queued comment is keyed by its offline id as a string, the same key
                        // AddCommentCallable uses for comments without a server id.
                        result.postsById[comment.offlineId.toString()] = comment
                        // A missing parent field yields "-1". A reply is linked only if its
                        // parent's row was read earlier in the cursor and is already in postsById.
                        val parentId =
                            JsonUtils.getIntOrDefault(action.payload, "offline_parent_comment_id", -1)
                                .toLong().toString()
                        if (!TextUtils.isEmpty(parentId) && "0" != parentId &&
                            result.postsById.containsKey(parentId)
                        ) {
                            result.postsById[parentId]?.addReply(comment)
                        }
                    }
                }
            } finally {
                // Close failures are logged rather than thrown, so they do not replace a result or
                // an exception from the query.
                if (cursor != null) {
                    try {
                        cursor.close()
                    } catch (ex: Exception) {
                        Logger.logError(ex)
                    }
                }
            }

            // postsCount counts every queued comment, replies included, since postsById holds all
            // of them.
            result.postsCount = result.postsById.size
            // posts is then built from postsById in insertion order, calling addPostTree only for
            // comments not yet contained in it.
            result.posts = ArrayList(result.postsById.size)
            for (comment in result.postsById.values) {
                if (!result.posts.contains(comment)) {
                    result.addPostTree(comment)
                }
            }

            // observeOn moves only the downstream work to the io scheduler; the thread itself was
            // already built on the calling thread.
            return Single.just(result)
                .observeOn(Schedulers.io())
        }
    }

    /** Queues the comment (or its edit) and adds it to the thread once it has an offline id. */
    fun postComment(service: Service, editing: Boolean, parentComment: Comment?, text: String, attachments: ArrayList<MediaArtifact>, commentsThread: ArticleComments): Single<ArticleComments> {
        // Editing sends the EditComment method, otherwise PostComment; OfflineCommentCallable may
        // still switch it to PostComment.
        val method = if (editing) "EditComment" else "PostComment"
        // The Long returned by the queueing step is handed to AddCommentFunction as the new
        // comment's offline id, so the thread changes only after the action is queued. Both steps
        // run on the io scheduler.
        return Single.fromCallable<Long> { OfflineCommentCallable(this, !NetworkUtils.isNetworkStateChanged(), parentComment, method, commentsThread, text, attachments).call() }
            .flatMap { id: Long -> AddCommentFunction(this, editing, parentComment, text, attachments, commentsThread).invoke(id) }
            .subscribeOn(Schedulers.io())
    }

    /** Sends the reader's vote on a comment; the answer gives the new like and dislike counts. */
    fun voteOnComment(voteInfo: CommentThreadAdapter.CommentVoteRequest, service: Service?, articleId: String?): Single<IntArray> {
        val request = RestRequest(service, "social/vote")
        // The vote target is the article id and the comment id joined by "/".
        request.addQueryParameter("id", articleId + "/" + voteInfo.comment.id)
        request.addQueryParameter("vote", voteInfo.vote.toString())
        // VoteCountParser turns the answer into the like count, the dislike count and the sent
        // vote.
        return request.get().map(VoteCountParser(voteInfo)).subscribeOn(Schedulers.io())
    }

    /** The address that shares the comment, asked of the server for the article and comment. */
    fun share(service: Service?, articleId: String?, comment: Comment): Single<String> {
        val request = RestRequest(service, "articlecomments/GetCommentLink")
        request.addQueryParameter("articleId", articleId)
        request.addQueryParameter("postId", comment.id)
        return request.get().map { element -> JsonUtils.getString(element.asJsonObject, "Link") }.subscribeOn(Schedulers.io())
    }
}
