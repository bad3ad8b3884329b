package app.comments.ui

import app.di4.AppContainer
import callbacks.ItemsHandler
import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView
import issue.layout.Article

class CommentsListener(private val fragment: CommentsFragment) :
    CommentsThreadView.CommentsListener {

    /**
     * Does nothing unless callbacks are set; they must be an ItemsHandler whose target is an
     * ArticlePopupPresenter, or the casts throw.
     */
    override fun onCommentAdded(article: Article) {
        fragment.callbacks?.also {
            ((it as ItemsHandler).target as ArticlePopupPresenter).callbacks.onSourceSelected(article.getSlugSource())
        }
    }

    /**
     * An empty thread sends the user to the default screen rather than showing an empty dialog.
     */
    override fun onEmpty() {
        AppContainer.getInstance().navigationController.openDefault(
            context = fragment.requireContext()
        )
    }

    override fun dismiss() {
        fragment.dismiss()
    }
}
