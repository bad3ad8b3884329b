package app.hub

import banner.BannerData
import config.AppConfiguration
import app.sorting.PublicationComparators
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.HubItem
import java.util.concurrent.Callable

/**
 * Builds banner data off the main thread from a snapshot of owner flags read when call runs.
 */
class FilteredNewspapersCallable(
    val owner: HubViewModel,
    val newspapers: List<Publication>,
    val filter: NewspaperFilter
) : Callable<BannerData> {

    override fun call(): BannerData {
        val bannerData = BannerData()
        bannerData.latestIssues = owner.showLatestIssues
        bannerData.cid = owner.selectedCid

        // ── Build sorted list according to the configured sort type ──
        val sorted: Iterable<Publication> = when (owner.sortOrder) {

            AppConfiguration.SortType.Default -> {
                newspapers.sortedWith(
                    PublicationComparators.OrderNumComparator()
                )
            }

            // First item stays on top, the rest is sorted by date then order number
            AppConfiguration.SortType.Date -> {
                // take(1) keeps the first newspaper if there is one, so an empty list sorts to an
                // empty result. For [A, C, B] only C and B are reordered; A stays at index
                // 0.
                newspapers.take(1) +
                    newspapers.drop(1).sortedWith(
                        PublicationComparators.DateComparator()
                            .then(PublicationComparators.OrderNumComparator())
                    )
            }

            else -> {
                // Any sort type other than Default and Date uses configured order, with order
                // number breaking ties.
                newspapers.sortedWith(
                    PublicationComparators.ConfigOrderComparator()
                        .then(PublicationComparators.OrderNumComparator())
                )
            }
        }

        // ── Wrap each Publication into HubItem.Newspaper ──
        val hubItems = sorted.map { newspaper ->
            HubItem.Newspaper(newspaper, !owner.showLatestIssues)
        }

        // Each item is marked with the inverse of showLatestIssues, so items are flagged only when
        // latest issues are hidden.
        bannerData.items = hubItems
        bannerData.filter = filter

        return bannerData
    }
}
