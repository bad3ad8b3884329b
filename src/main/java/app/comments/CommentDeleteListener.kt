/*
 * Handles confirmation of a comment deletion. It closes the dialog, tells the thread view that
 * deletion was confirmed, and starts one asynchronous request built from the view's service,
 * article location and the comment id. NetworkUtils.isNetworkStateChanged() chooses the request: a
 * form-encoded POST, or a PostCommentTask wrapped as a Single. The result arrives on the Android
 * main thread and goes to DeleteCommentResultConsumer or the error path, and the subscription is
 * kept in the view's disposables.
 */
package app.comments

import android.content.DialogInterface
import app.account.NetworkUtils
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import java.util.Locale
import app.seltanix.collections.CommentThreadAdapter
import logging.Logger
import io.reactivex.rxjava3.functions.Supplier
import app.comments2.PostCommentTask

class CommentDeleteListener(val commentsThreadView: BaseCommentsThreadView,
                            val commentItem: CommentThreadAdapter.CommentVoteRequest)
    : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()

        commentsThreadView.let {
            it.onDeleteConfirmed()
            val disposables = it.disposables
            // Throws if the view has no service, before any request is built.
            val service = it.service!!
            val issueId = it.articleLocation.issueId
            val articleId = it.articleLocation.articleId
            val commentId = commentItem.comment.id

            val request = if (NetworkUtils.isNetworkStateChanged()) {
                // Locale.US keeps the formatting independent of the device locale, and each id
                // goes in through %s as its string form, e.g. issueId=A1&articleId=7&postId=42.
                val body = String.format(Locale.US, "issueId=%s&articleId=%s&postId=%s",
                        issueId, articleId, commentId
                )
                val restRequest = RestRequest(service, "articlecomments/DeleteComment")
                restRequest.contentType = "application/x-www-form-urlencoded; charset=UTF-8"
                restRequest.body = body
                restRequest.post()
            } else {
                val postTask = PostCommentTask(
                        commentItem.comment,
                        service,
                        issueId,
                        articleId
                )

                // When the task completes, the Single emits the value of
                // OkJsonCallable.INSTANCE.call(); the null completion value leaves the supplier to
                // provide it.
                io.reactivex.rxjava3.internal.operators.completable.CompletableToSingle(io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction(postTask), Supplier<com.google.gson.JsonElement> { app.comments2.OkJsonCallable.INSTANCE.call() as com.google.gson.JsonElement }, null)
            }

            val mainThreadRequest = request.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            // Both outcomes dismiss the progress indicator first; a failure is logged and the
            // views are refreshed instead of running the result consumer.
            val observer = io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver<com.google.gson.JsonElement>({ answer -> it.dismissProgress(); DeleteCommentResultConsumer(it, commentItem).accept(answer) }, { e -> Logger.log(e); it.dismissProgress(); it.refreshViews() })
            mainThreadRequest.subscribe(observer)
            // Adding the observer to disposables lets the subscription be cleared along with the
            // view's others.
            disposables.add(observer)
        }

    }

}
