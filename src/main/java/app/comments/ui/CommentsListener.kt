package app.comments.ui

import app.di4.AppContainer
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView
import issue.layout.Article

class CommentsListener(private val fragment: CommentsFragment) :
    CommentsThreadView.CommentsListener {

    /** Does nothing unless callbacks are set. */
    override fun onCommentAdded(article: Article) {
        fragment.callbacks?.onSourceSelected(article.getSlugSource())
    }

    /**
     * A thread the user may not comment on sends the user to the default screen instead.
     */
    override fun onCommentNotAllowed() {
        AppContainer.getInstance().navigationController.openDefault(fragment.routerFragment)
    }

    override fun dismiss() {
        fragment.dismiss()
    }
}
