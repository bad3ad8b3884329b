/*
 * Handles article popup callbacks for the search results article list. It reports the search
 * source, refreshes the adapter row of a newly selected article, and opens a load dialog for the
 * issue of the article passed to onArticleHidden. It also shows a translation language dialog
 * whose choice is handed back to the results view. Article selection and link clicks do nothing.
 */
package app.layout2

import android.view.View
import app.books.flow.DialogLauncher
import app.books.flow.IssueLoader
import app.cache.resources.TranslationLanguages
import app.feed.rows.ArticleFeedItem
import app.seltanix.article.ArticleSource
import app.navigation.BaseRouter
import app.newspaper.ui.IdleTimeoutActivity
import app.results.ArticleResultItem
import app.search2.SearchQuery
import app.translation.TranslationDialogHelper
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.seltanix.ArticlePopupPresenter
import issue.layout.Article

/**
 * Article popup callbacks for SearchResultsArticlesView.
 */
class SearchResultsArticlesListener(
    private val resultsView: SearchResultsArticlesView
) : ArticlePopupPresenter.PopupCallbacks {

    /**
     * Always the search source; the translation dialog below is given the same view mode.
     */
    override fun getMode(): ArticleSource {
        return ArticleSource.Search
    }

    /**
     * No shared object is passed to the popup.
     */
    override fun getSharedObject(): Any? {
        return null
    }

    override fun onSelectionChanged(articleId: String?) {
        // A null id or a missing adapter leaves the list unchanged.
        if (articleId != null) {
            val adapter = resultsView.articlesAdapter ?: return
            // Find the matching article item and refresh it
            var matchingIndex = -1
            // The linear scan stops at the first row that is an ArticleResultItem wrapping an
            // ArticleFeedItem with this id. Rows of any other type never match, and with no match
            // the index stays -1 and nothing is refreshed.
            for ((index, item) in adapter.mData.withIndex()) {
                val feedItem = item.item
                if (item is ArticleResultItem && feedItem is ArticleFeedItem && feedItem.article.id == articleId) {
                    matchingIndex = index
                    break
                }
            }
            // Any valid index, including the first position, is refreshed.
            if (matchingIndex >= 0 && matchingIndex < adapter.mData.size) {
                adapter.notifyItemChanged(matchingIndex)
            }
        }
    }

    override fun onArticleSelected(article: Article?) {
    }

    override fun onLinkClicked(query: SearchQuery) {
    }

    override fun onArticleHidden(article: Article?) {
        article?.let {
            // The publication is parsed from the issue's cid, which is null when the article has
            // no issue, and its edition is set to the article title.
            val publication = NewspaperInfo.parse(it.issue?.cid)
            publication.edition = it.title

            // Precondition: the view's context must resolve to an IdleTimeoutActivity, otherwise
            // this cast throws.
            val activity = BaseRouter.getActivity(resultsView.context) as IdleTimeoutActivity
            // The load options mark the publication as favorite and read before the dialog is
            // launched with a null third argument.
            val options = IssueLoader.LoadOptions(publication).apply {
                isFavorite = true
                isRead = true
            }
            DialogLauncher.launch(activity, options, null)
        }
    }

    override fun onArticleViewClicked(article: Article?, anchorView: View) {
        // A null article still opens the dialog, but the chosen language is then dropped, because
        // translateArticle runs only for a non-null article.
        val dialogHelper = TranslationDialogHelper(resultsView.context, null).apply {
            this.article = article
            viewMode = ArticleSource.Search
            selectionListener = object : TranslationDialogHelper.OnLanguageSelectedListener {
                override fun onLanguageSelected(language: TranslationLanguages.Language) {
                    article?.let {
                        resultsView.translateArticle(it, language)
                    }
                }
            }
        }
        dialogHelper.showLanguageDialog()
    }
}
