/*
 * Runs one of four click actions chosen by kind, with target as the object that owns the action.
 * Kind 0 asks a product list to add an account, kind 1 forwards to a filter view's listener, kind
 * 2 handles a comment thread, and any other kind dismisses a copy-article dialog. If kind and
 * target type do not match, the cast throws ClassCastException at click time.
 */
package account

import android.view.View
import app.storage2.ArticleJson
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.CommentsThreadCallbacks
import com.evsanor.pressreader.android.reading.seltanix.comments.RawCommentsThreadView
import com.evsanor.pressreader.android.reading.seltanix.dialog.CopyArticleDialog
import com.evsanor.pressreader.android.reading.seltanix.dialog.CopyArticleView
import listeners.CopyArticleListenerImpl

class ActionClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val c = target as ProductListFragment
                c.dispatchAction(PublicationsViewModelContract.AddAccount)
            }
            1 -> {
                val c = target as PublicationsFilterView
                c.listener?.onFilterClick()
            }
            2 -> {
                val c = target as RawCommentsThreadView
                // When tracking is not allowed for the thread's service, no comment is requested
                // and the details view is closed through the banner path instead.
                if (!ArticleJson.isTrackingAllowed(c.service)) {
                    ArticleDetailsView.closeFromBanner((c.listener as CommentsThreadCallbacks).view)
                } else {
                    (c.listener as CommentsThreadCallbacks).onAddCommentRequested(null, 0)
                }
            }
            else -> {
                val c = target as CopyArticleView.CopyArticleListener
                // The listener must be a CopyArticleListenerImpl whose owner is the dialog.
                val dialog = (c as CopyArticleListenerImpl).owner as CopyArticleDialog
                dialog.dismiss()
            }
        }
    }
}
