package app.gestures

import android.content.Intent
import android.view.View
import app.article.Comment
import app.article.IssuePages
import app.popup.ActionsConfig
import issue.layout.Article

/**
 * The reader-side controller of the popup: shows context menus and comment input for an article,
 * reports the chosen actions to an [ActionsCallback], and forwards activity results.
 */
interface GestureController {
    fun onCommentInput(article: Article, comment: Comment)

    fun showInvalidSubscription(info: String)

    fun setInteractive(isInteractive: Boolean)

    fun setActionsCallback(callback: ActionsCallback?)

    fun getActionsConfig(): ActionsConfig

    fun onViewAttached(view: View)

    fun destroy()

    fun onContextMenu(article: Article?, tts: IssuePages?, x: Int, y: Int, canActuallyPrintArticle: Int)

    fun onContextMenuAt(x: Int, y: Int, canActuallyPrintArticle: Int, editOnly: Boolean, showCluster: Boolean, isLable: Boolean)

    fun sendInit()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
