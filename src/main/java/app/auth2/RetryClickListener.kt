/*
 * Dialog click handler. Mode 0 retries authorization once, guarded by a shared handled flag. Other
 * modes send an abuse report for the payload comment, with which, the clicked list position,
 * selecting the action. Under the new API the report is a JSON POST to
 * articlecomments/AbuseReport, otherwise it goes through AbuseReportCallable. Either way the
 * resulting Completable is added to the view's disposables, success is ignored and errors go to
 * ThreadResultConsumer.
 */
package app.auth2

import android.content.DialogInterface
import api.AbuseReportActions
import app.comments.ThreadResultConsumer
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView
import comments.AbuseReportCallable
import common.ApiSettings
import app.account.ValueHolder
import json.JsonRequest
import io.reactivex.rxjava3.internal.functions.Functions
import app.article.Comment

class RetryClickListener : DialogInterface.OnClickListener {

    constructor(target: Any, payload: Any, mode: Int) : super() {
        this.mode = mode
        this.target = target
        this.payload = payload
    }


    @Suppress("UNCHECKED_CAST")
    public override fun onClick(dialog: DialogInterface, which: Int) {

        when (this.mode) {
            0 -> {
                val presenter = this.target as AuthorizationPresenter
                // Shared with the other buttons of the same dialog, so only the first click does
                // anything.
                val handled = this.payload as ValueHolder<Boolean>
                if (!handled.value) {
                    handled.value = true
                    dialog.dismiss()
                    presenter.authorize()
                }
            }
            else -> {
                val view = this.target as BaseCommentsThreadView
                val comment = this.payload as Comment

                dialog.dismiss()
                val disposables = view.disposables
                val commentId = comment.id
                val service = view.service
                // Throws NullPointerException if the view has no comments thread.
                val articleId = view.commentsThread!!.articleId
                val report: io.reactivex.rxjava3.core.Completable = if (ApiSettings.useNewApi()) {
                    val request = RestRequest(service, "articlecomments/AbuseReport")
                    val builder = JsonRequest.Builder()
                    builder.json.addProperty("commentId", commentId)
                    builder.json.addProperty("articleId", articleId)
                    // which is used as an index into the actions, so this expects a list-item
                    // click; button constants such as DialogInterface.BUTTON_POSITIVE are
                    // negative.
                    val action = AbuseReportActions.actions.get(which)
                    builder.json.addProperty("action", action)
                    request.setBody(builder.json)
                    // Wrapping the Single in a Completable drops the response value, leaving only
                    // completion or error.
                    io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle(request.post())
                } else {
                    io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle(io.reactivex.rxjava3.internal.operators.single.SingleFromCallable(AbuseReportCallable(articleId, commentId, which, service)))
                }
                // observeOn moves the error callback to the main thread, and adding the
                // subscription to the view's disposables ties its lifetime to that container.
                disposables.add(report.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(Functions.EMPTY_ACTION, ThreadResultConsumer(view, 0)))
            }
        }
    }

    val mode: Int

    val target: Any

    val payload: Any

}
