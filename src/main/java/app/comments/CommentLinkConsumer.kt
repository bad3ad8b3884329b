/*
 * Routes one RxJava value by kind. Any nonzero kind forwards a Throwable to
 * SearchAutoComplete.onFilterError for a search view. Kind 0 starts a comment-link request for a
 * comment thread view: success goes to ActionConsumer and failure to ErrorConsumer.TOAST_ERROR,
 * both on the main thread, and the subscription is kept in the view's disposables.
 */
package app.comments

import android.view.View
import app.catalog4.Constants
import app.article.Comment
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.search.SearchAutoComplete
import app.notifications.ActionConsumer
import app.notifications.ErrorConsumer

class CommentLinkConsumer(val view: View,
                          val payload: Any?,
                          val kind: Int)
    : io.reactivex.rxjava3.functions.Consumer<Any> {

    override fun accept(t: Any) {

        // The casts of view, payload and t must match kind; a mismatch throws ClassCastException.
        if (kind != 0) {
            SearchAutoComplete.onFilterError(view as SearchAutoComplete, payload as CharSequence?, t as Throwable)
        } else {
            val commentsThreadView: BaseCommentsThreadView = view as BaseCommentsThreadView
            val commentItem: Comment? = payload as Comment?
            val jsonElement: JsonElement = t as JsonElement
            commentsThreadView.onLinkRequested()
            val disposables = commentsThreadView.disposables
            val service = commentsThreadView.service

            // A null payload fails here through !!, after onLinkRequested has already run.
            val link = Constants.getCommentLink(service, commentsThreadView.articleLocation.articleId, commentItem!!.linkId)
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            val observer = io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver(ActionConsumer(commentsThreadView, 1), ErrorConsumer.TOAST_ERROR)
            link.subscribe(observer)
            disposables.add(observer)
        }
    }

}
