package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.resources.TranslationLanguages
import app.di4.AppContainer
import app.feed.rows.FeedItem
import app.layout2.FeedSectionObserver
import app.layout2.SearchResultsStatusObserver
import app.pelridor.ArticleListener
import app.preview.ArticlePreviewLayoutManager
import app.seltanix.article.ArticleSource2
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.adapter.PublicationClickListener
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R
import issue.layout.Article
import publications.hub.SearchViewModel2
import java.lang.ref.WeakReference

/**
 * The article results page of the search pager: a list of found articles, headed in the "all"
 * tab by the publication, book and interest blocks. Rows of the list are the feed items below.
 */
class SearchResultsArticlesView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ArticleListener {

    constructor(context: Context) : this(context, null)

    /** A row with a fixed view type of the results adapter. */
    open class Row(private val viewType: Int) : FeedItem {
        override fun getToken(): String? = null
        override fun getItemId(): Long = hashCode().toLong()
        override fun getType(): Int = viewType
    }

    /** The publications carousel (view type 19). */
    open class PublicationsItem : Row(19)
    class PublicationsHeader : PublicationsItem()

    /** The articles header with its sorting choice (view type 20). */
    open class SortingItem : Row(20)
    class ArticlesHeader : SortingItem()

    /** The interests carousel (view type 21). */
    open class InterestsItem : Row(21)
    open class InterestsRow : InterestsItem()
    class BooksHeader : InterestsRow()

    /** The "load stories" row (view type 22). */
    class LoadStoriesItem : Row(22)

    /** The books carousel (view type 27). */
    open class BooksItem : Row(27)
    open class BooksRow : BooksItem()
    class LoadingBlock : BooksRow()

    /** The placeholder shown while articles load (view type -5). */
    class LoadingRow : Row(-5)

    lateinit var loadingStatusView: LoadingStatusView
    lateinit var itemsRecycler: RecyclerView
    var articlesAdapter: SearchResultsArticlesAdapter? = null
    var viewModelRef = WeakReference<SearchViewModel2?>(null)
    var seeAllListener: PublicationClickListener? = null
    var routerFragment: RouterFragment? = null
    @JvmField
    var showingAllResults = false
    private val statusObserver = SearchResultsStatusObserver(this)
    private val sectionObserver = FeedSectionObserver(this, FeedSectionObserver.MODE_SECTION)

    init {
        LayoutInflater.from(context).inflate(R.layout.search_results_publications_view, this)
        loadingStatusView = findViewById(R.id.search_results_publications_loading_status_view)
        itemsRecycler = findViewById(R.id.search_results_publications_items_view)
    }

    fun setShowingAllResults(showingAll: Boolean) {
        showingAllResults = showingAll
    }

    fun setCurrentRouterFragment(fragment: RouterFragment) {
        routerFragment = fragment
    }

    /**
     * Shows the view model's article results: the "all" tab lists them in two columns under the
     * other blocks, the articles tab in one.
     */
    fun bind(owner: LifecycleOwner, viewModel: SearchViewModel2, listener: PublicationClickListener) {
        viewModelRef = WeakReference(viewModel)
        seeAllListener = listener
        val columns = if (showingAllResults) 2 else 1
        val layoutManager = GridLayoutManager(context, columns)
        val adapter = SearchResultsArticlesAdapter(
            ArticlePreviewLayoutManager(context, resources.displayMetrics.widthPixels / columns, 0),
            this, viewModel, owner, showingAllResults
        )
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = minOf(adapter.mData.getOrNull(position)?.span ?: columns, columns)
        }
        itemsRecycler.layoutManager = layoutManager
        itemsRecycler.adapter = adapter
        articlesAdapter = adapter
        viewModel.articleLoadingState.observe(owner, statusObserver)
        viewModel.homeFeedSectionEvent.observe(owner, sectionObserver)
    }

    /** Opens a home feed section that a result row asked for. */
    fun showSection(section: HomeFeedSection) {
        AppContainer.instance().navigator().openHomeFeedSection(routerFragment, section)
    }

    /** Opens the article in the reader, translated into the chosen language. */
    fun translateArticle(article: Article, language: TranslationLanguages.Language) {
        AppContainer.instance().navigator().openArticleWithOptions(
            routerFragment, language, ArticleSource2.Search, article = article, feedSource = null
        )
    }

    override fun onArticleClicked(article: Article) {
        AppContainer.instance().navigator().openArticleWithOptions(
            routerFragment, null, ArticleSource2.Search, article = article, feedSource = null
        )
    }

    override fun onHomeFeedSectionClick(homeFeedSection: HomeFeedSection) {
        showSection(homeFeedSection)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModelRef.get()?.let {
            it.articleLoadingState.removeObserver(statusObserver)
            it.homeFeedSectionEvent.removeObserver(sectionObserver)
        }
    }
}
