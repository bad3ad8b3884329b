package com.evsanor.pressreader.android.publications.model

import app.catalog.filter.FilterItem
import app.catalog6.Category as CatalogCategory
import banners.BannerHandler
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel

/**
 * One entry of a publications hub section: a publication, a book, a filter, a category, a
 * header text, a banner or the trailing loader of a paged row.
 */
sealed class HubItem {

    /** A publication cell; the flags say how the cell shows it. */
    class Newspaper(
        val publication: Publication,
        val hideTitle: Boolean = false,
        val isOnline: Boolean = true,
        val isOffline: Boolean = true,
        val isSelected: Boolean = false,
        /** Shown as one of the reader's favourites (the publication's own flag). */
        val isFavorite: Boolean = false,
        /** Laid out as a grid cell rather than a row cell. */
        val isGridView: Boolean = false
    ) : HubItem() {
        val newspaper: Publication get() = publication
    }

    class SingleBook(val book: Book) : HubItem()

    class NewspaperFilter(val filter: com.evsanor.pressreader.android.core.catalog.NewspaperFilter) : HubItem()

    class Text(val text: String) : HubItem()

    class Filter(val item: FilterItem) : HubItem()

    class Category(val category: CatalogCategory) : HubItem()

    class FeaturedContent(val item: FeaturedDocumentModel) : HubItem()

    class FeaturedDocumentItem(val document: FeaturedDocumentModel.FeaturedDocument2) : HubItem()

    /** A banner of the hub's banner section, shown through its handler. */
    class BrazeBanner(val handler: BannerHandler) : HubItem()

    /** Placeholder cell at the end of a row while another page is coming. */
    object Loader : HubItem()

    companion object {
        /**
         * The banners of the hub's banner section: the main banner, then the secondary one. The
         * secondary banner promotes location (hot spots), free trials or books, so it is left out
         * when none of them applies.
         */
        @JvmStatic
        fun buildBannerList(
            locationGranted: Boolean,
            freeOrTrialSupported: Boolean,
            hasBooks: Boolean,
            mainBanner: BannerHandler?,
            secondaryBanner: BannerHandler?
        ): List<HubItem> {
            val banners = ArrayList<HubItem>()
            if (mainBanner != null) banners.add(BrazeBanner(mainBanner))
            if (secondaryBanner != null && (!locationGranted || freeOrTrialSupported || hasBooks)) {
                banners.add(BrazeBanner(secondaryBanner))
            }
            return banners
        }
    }
}
