package app.article2

import app.account.Resource
import app.feed.FeedSource
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.ArticleInteractionBase
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import issue.layout.Article

/**
 * Routes article and section interactions of [fragment] through its page controller
 * and applies translation results to the article details view.
 */
class ArticleInteractionAdapter(
    val fragment: ArticleFragment,
    detailsViewGetter: FragmentHostLambda,
    toolsViewGetter: ArticleViewBindingLambda,
    dataSourceProvider: FeedSource,
    pagePreviewGetter: ArticleViewBindingLambdaAlt,
) : ArticleInteractionBase(fragment, detailsViewGetter, toolsViewGetter, dataSourceProvider, pagePreviewGetter) {

    override fun onArticleOpened(article: Article) {
        fragment.pageController.openArticle(fragment.dialogRouter, article)
    }

    override fun onSectionOpened(section: HomeFeedSection) {
        fragment.pageController.openSection(fragment.dialogRouter, section)
    }

    override fun openArticleDetails(article: Article) {
        fragment.pageController.openArticleDetails(fragment.dialogRouter, article)
    }

    override fun updateArticleTranslation(
        result: Resource<Boolean>,
        article: Article,
    ) {
        // The details view is looked up in the pager by the article's tag when none is cached for this article
        if (fragment.detailsView == null || fragment.detailsView?.tag != article.slugSource) {
            // The pager lookup uses the article's slugSource as the tag; if none matches, the view
            // stays null and the calls below are skipped.
            fragment.detailsView = fragment.binding.articleContent.pager
                .findViewWithTag<ArticleDetailsView>(article.slugSource)
        }
        // A cached view is reused only while its tag matches the article passed in.
        fragment.detailsView?.setTranslationBadge(result)
        fragment.detailsView?.mode = fragment.mode
        // Refreshes the article whatever the result.
        refreshArticle(article)
        // Only a successful translation writes the article back to the feed source.
        if (result is Resource.SuccessResource) {
            fragment.viewModel.provider.updateArticle(article)
        }
    }
}
