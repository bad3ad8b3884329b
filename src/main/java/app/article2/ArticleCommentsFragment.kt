/*
 * Shows an article's comments screen: once its view exists it routes comment selections to
 * showComment, applies the Similar mode with a SimilarArticlesHandler, and pushes a
 * DataProviderFragment fed by the article.
 */
package app.article2

import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import issue.layout.Article
import app.article.Comment
import yl.SimilarArticlesHandler
import app.dataprovider.DataProviderFragment
import app.seltanix.article.ArticleEventAdapter
import app.seltanix.article.ArticleSource2

class ArticleCommentsFragment : FlowRouterFragment() {
	var article: Article? = null

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setListener(object : ArticleEventAdapter() {
			override fun onCommentSelected(article: Article, comment: Comment) {
				showComment(article, comment)
			}
		})

		applyMode(ArticleSource2.Similar, SimilarArticlesHandler())

		// The article must be set before the view is created; while it is null no child fragment
		// is pushed.
		article?.let { article ->
			pushFragment(DataProviderFragment().apply {
				dataSource = article
			})
		}
	}

	companion object
}
