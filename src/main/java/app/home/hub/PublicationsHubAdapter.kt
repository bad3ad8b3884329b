/*
 * Builds the home hub list on top of the bookmarks adapter. With a header it puts ad, newspaper
 * and preview rows first and then loads the article feed behind them. Without a header it lists,
 * for each newspaper, a title row, an article data row and an inline ad. The section indices set
 * at construction mark where the header rows end, and removeExtraItems trims everything after
 * them.
 */
package app.home.hub

import android.view.View
import app.articles.FeedAdapter
import app.articles.ModeFactory
import app.di4.AppContainer
import app.feed.FeedSource
import app.feed.adapter.ParallaxViewHolder
import app.feed.adapter.SectionHeaderViewHolder
import app.feed.rows.PlaceholderItem
import app.feed.items.PreviewItem
import app.feed.rows.AdFeedItem
import app.feed.rows.ArticleFeedItem
import app.feed.rows.DataFeedItem
import app.feed.rows.PublicationFeedItem
import app.feed.rows.TypedFeedItem
import app.seltanix.article.ArticleSource2
import app.seltanix.collections.BookmarksAdapter
import app.publications.PublicationsHomeViewHolder
import app.pelridor.ArticleListener
import ads.AdConfig
import ads.AdPosition
import ads.Placement
import banner.BannerData
import search.SearchResultItem
import config.AppConfiguration
import app.preview.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.home.view.PublicationsHomeView

class PublicationsHubAdapter(
    private val showFullHub: Boolean,
    provider: FeedSource,
    articlePreviewLayoutManager: ArticlePreviewLayoutManager,
    flowListener: ArticleListener,

    val withHeader: Boolean,
    doOnComplete: Runnable
) : BookmarksAdapter(
    provider, ModeFactory.create(showFullHub), flowListener, null,
    articlePreviewLayoutManager, ArticleSource2.TopNews, false, doOnComplete, null, PlaceholderItem()
) {

    var clickListener: OnViewClickListener? = null
    var pendingUpdate = false
    val hubData = BannerData()

    val firstSectionIndex: Int
    val secondSectionIndex: Int
    val lastSectionIndex: Int

    init {
        // RSS tab mode adds two header rows, the newspaper type row and the hub data row. The
        // extra 2 in the index sums below accounts for them.
        val showRss = AppContainer.peekInstance().appConfiguration.home.tabMode == AppConfiguration.TabMode.PUBLICATIONS_AND_RSS
        firstSectionIndex = AppContainer.peekInstance().notifications.countAds(Placement.HOME to AdPosition.TOP) + 1
        val adCount = AppContainer.peekInstance().notifications.countAds(
            Placement.HOME to AdPosition.TOP,
            Placement.HOME to AdPosition.INLINE
        )
        // Example: with one top ad, one inline ad and RSS on, adCount is 2, so secondSectionIndex
        // is 5 and lastSectionIndex is 4. That is the index of the preview row added last in the
        // header branch, as long as countAds counts the same ads that findAd returns.
        secondSectionIndex = adCount + 1 + (if (showRss) 2 else 0)
        lastSectionIndex = adCount + (if (showRss) 2 else 0)
        (viewHolderFactory as FeedAdapter).clickListener = object : FeedAdapter.OnViewClickListener {
            override fun onViewClick(view: View) {
                clickListener?.onViewClick(view)
            }
        }
        if (withHeader) {
            val basicAdConfig = AppContainer.peekInstance().notifications
                .findAd(Placement.HOME, AdPosition.TOP) as AdConfig.BasicAdConfig?
            if (basicAdConfig != null) {
                items.add(SearchResultItem(AdFeedItem(basicAdConfig)))
            }

            if (showRss) {
                items.add(SearchResultItem(TypedFeedItem(TypedFeedItem.FeedItemType.NEWSPAPER)))
                items.add(SearchResultItem(DataFeedItem(hubData)))
            }

            val inlineAdConfig = AppContainer.peekInstance().notifications
                .findAd(Placement.HOME, AdPosition.INLINE) as AdConfig.InlineAdConfig?
            if (inlineAdConfig != null) {
                items.add(SearchResultItem(AdFeedItem(inlineAdConfig)))
            }

            // pendingUpdate is always false here, because its initializer runs before this block.
            items.add(SearchResultItem(PreviewItem(pendingUpdate)))
            lastPosition = -1
            loadItems()
        } else {
            addNewspaperSections()
        }
    }

    override fun removeExtraItems() {
        if (withHeader) {
            // Walks downward so each removal leaves the lower indices valid. Rows 0 through
            // lastSectionIndex stay, so with lastSectionIndex 4 and 10 items, rows 9 to 5 are
            // dropped. Without a header nothing is removed.
            for (i in items.size - 1 downTo lastSectionIndex + 1) {
                items.removeAt(i)
            }
        }
    }

    override fun onViewRecycled(holder: ParallaxViewHolder<*>) {
        super.onViewRecycled(holder)
        // Before the view is reused, its subscriptions are cleared and its scroll state is saved
        // on the holder.
        if (holder is PublicationsHomeViewHolder) {
            val publicationsHomeView = holder.itemView as PublicationsHomeView
            publicationsHomeView.clearSubscriptions()
            holder.savedState = publicationsHomeView.recyclerState
        }
    }

    override fun onBindViewHolder(holder: ParallaxViewHolder<*>, i: Int) {
        super.onBindViewHolder(holder, i)
        updateHolderState(i, holder)
    }

    fun updateHolderState(i: Int, holder: ParallaxViewHolder<*>) {
        val nextItem = i + 1
        val item = items[i].item
        // Only RSS section headers in the compact hub are adjusted. Other holders keep what the
        // base bind set.
        val isRssItem = !showFullHub && item is TypedFeedItem && item.type == TypedFeedItem.FeedItemType.RSS
        if (holder is SectionHeaderViewHolder) {
            if (isRssItem) {
                // On the last row there is no next item, so the divider is hidden. It shows only
                // when the next row is an article without media info.
                val feedItem = if (nextItem < items.size) items[nextItem].item else null
                holder.setBottomDividerVisible(feedItem is ArticleFeedItem && feedItem.article.mediaInfo == null)
            }
        }
    }

    override fun setSpanSizes(result: List<SearchResultItem>): List<SearchResultItem> {
        if (showFullHub) {
            // Every item of the full hub gets a span of 1
            for (item in result) {
                item.setSpan(1)
            }
            return result
        } else {
            // The compact hub keeps the base class span rules.
            return super.setSpanSizes(result)
        }
    }

    override fun loadItems() {
        // Without a header the base feed is not loaded, and the rows come from
        // addNewspaperSections instead.
        if (withHeader) {
            super.loadItems()
        }
    }


    interface OnViewClickListener {
        fun onViewClick(view: View)
    }

    fun addNewspaperSections() {
        hubData.newspapers.forEach { bannerInfo ->
            val currentFilter = bannerInfo.newspaper.cid

            val bannerArticles = hubData.newspapersByCid[currentFilter]
            // Newspapers with no articles under their cid in newspapersByCid get no rows at all.
            if (bannerArticles != null) {
                // Each kept newspaper adds a title row (empty if the title is null) and a data row
                // with the all filter and its articles. When an inline home ad is found, an ad row
                // follows, so the same ad repeats after every section.
                val newspaperHeader = PublicationFeedItem(
                    TypedFeedItem.FeedItemType.NEWSPAPER, bannerInfo.newspaper.title ?: "",
                    currentFilter, bannerInfo.newspaper.latestIssueDate
                )

                items.add(SearchResultItem(newspaperHeader))

                val data = BannerData(hubData.source, createAllFilter(), emptyList(), bannerArticles)
                val feedItem = DataFeedItem(data)
                items.add(SearchResultItem(feedItem))

                val ad = AppContainer.peekInstance().notifications
                    .findAd(Placement.HOME, AdPosition.INLINE) as AdConfig.BasicAdConfig?

                ad?.let {
                    val info = AdFeedItem(it)
                    items.add(SearchResultItem(info))
                }
             }
        }
    }

}
