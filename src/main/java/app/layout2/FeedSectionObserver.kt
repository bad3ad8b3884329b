package app.layout2

import android.widget.FrameLayout
import app.account.Resource
import app.account.isSuccess
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import lifecycle.Consumer2

/**
 * Observer shared by two views, chosen by [mode]:
 * - [MODE_SECTION]: shows a feed section in SearchResultsArticlesView and clears the event
 * - otherwise: stores the article state in ArticleDetailsView and refreshes it
 */
class FeedSectionObserver(
    private val container: FrameLayout,
    private val mode: Int
) : Consumer2<Any?> {
    
    override fun accept(value: Any?) {
        when (mode) {
            MODE_SECTION -> {
                // Casts depend on mode; the wrong container type throws ClassCastException.
                val resultsView = container as SearchResultsArticlesView
                val feedSection = value as HomeFeedSection?
                if (feedSection != null) {
                    resultsView.showSection(feedSection)
                    // Reset the event once it has been handled
                    val q2 = resultsView.viewModelRef.get()
                    q2?.homeFeedSectionEvent?.setValue(null)
                }
            }
            else -> {
                val detailsView = container as ArticleDetailsView
                val resource = value as Resource<*>?
                detailsView.articleResource = resource
                if (resource.isSuccess()) {
                    detailsView.renderArticleBody()
                }
                detailsView.updateButtonVisibility()
            }
        }
    }
    
    companion object {
        const val MODE_SECTION = 0
    }
}
