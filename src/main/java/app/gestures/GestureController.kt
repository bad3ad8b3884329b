package app.gestures

import android.content.Intent
import android.view.View
import app.article.Comment
import app.article.IssuePages
import issue.layout.Article
import yl.ActionsConfig

/**
 * An article popup of the reader: attached to the view it shows over, opened for an article at a
 * point, it offers the actions of its [ActionsConfig] (which callers may change before opening)
 * and reports the chosen ones to an [ActionsCallback]. Activity results are forwarded to it.
 */
interface GestureController {
    /** The actions this popup offers; changed in place before [open]. */
    fun getConfig(): ActionsConfig

    /** The view the popup is shown over. */
    fun attachTo(view: View)

    /**
     * Opens the popup (the context menu) for [article], or for the page set [tts], at (x, y) in
     * view pixels. [pageNumber] is handed on to the popup page with the menu; the reader passes
     * the page the article is on (0 when unknown).
     */
    fun open(article: Article?, tts: IssuePages?, x: Int, y: Int, pageNumber: Int)

    /** Closes the popup for good and releases it. */
    fun close()

    fun onContextMenuAt(x: Int, y: Int, canActuallyPrintArticle: Int, editOnly: Boolean, showCluster: Boolean, isLable: Boolean)

    fun onCommentInput(article: Article, comment: Comment)

    fun showInvalidSubscription(info: String)

    fun setInteractive(isInteractive: Boolean)

    fun setActionsCallback(callback: ActionsCallback?)

    fun sendInit()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
