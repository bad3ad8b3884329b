/*
 * Pairs each hub row's adapter view type with the list of items the row shows, so an adapter picks
 * a layout from type and binds from items. Each subclass fixes its type in its constructor. Rows
 * for one thing wrap it in a one-element list, section rows take a whole list, and the header and
 * calendar rows hold no items. Extra properties such as filter, isCompact, hasMore or
 * nextPageToken carry what a row needs beyond its items.
 */
package com.evsanor.pressreader.android.publications.model

import app.branding.DalraVanConfigurationItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * One row of a publications hub list, holding the hub items it shows; type is the adapter's view
 * type (16 the co-branding row, 25 the loader, 27 a text header, 14/15 the detail headers).
 */
sealed class HubItemView<T>(val type: Int, val items: List<T>) {

    /**
     * Throws NoSuchElementException when items is empty, as for ServiceSelectionHeader,
     * AutoDownloadHeader and Calendar, so call it only on rows built with an item.
     */
    fun firstItem(): T = items.first()

    class Publication(item: HubItem.Newspaper) : HubItemView<HubItem.Newspaper>(1, listOf(item))

    class PublicationsHeader(
        filter: HubItem.NewspaperFilter,
        val title: String,
        val hasMore: Boolean,
        val isNew: Boolean,
        val isStandout: Boolean
    ) : HubItemView<HubItem.NewspaperFilter>(2, listOf(filter))

    class PublicationsSection(
        items: List<HubItem.Newspaper>,
        val isCompact: Boolean,
        val filter: NewspaperFilter
    ) : HubItemView<HubItem.Newspaper>(3, items)

    /**
     * Holds the same fields as PublicationsSection; only the type differs, 4 against 3, and the
     * type decides the layout.
     */
    class PublicationsGrid(
        items: List<HubItem.Newspaper>,
        val isCompact: Boolean,
        val filter: NewspaperFilter
    ) : HubItemView<HubItem.Newspaper>(4, items)

    class PublicationsRow(items: List<HubItem.Newspaper>) : HubItemView<HubItem.Newspaper>(5, items)

    class FeaturedPublications(
        items: List<HubItem.Newspaper>,
        val isCompact: Boolean,
        val filter: NewspaperFilter
    ) : HubItemView<HubItem.Newspaper>(6, items)

    class FeaturedPublicationsHeader(
        filter: HubItem.NewspaperFilter,
        val title: String?,
        val subtitle: String?,
        val hasMore: Boolean
    ) : HubItemView<HubItem.NewspaperFilter>(7, listOf(filter))

    class FeaturedContentRow(
        items: List<HubItem.FeaturedContent>,
        val isCompact: Boolean,
        val filter: NewspaperFilter
    ) : HubItemView<HubItem.FeaturedContent>(8, items)

    class FeaturedContentDocument(item: HubItem.FeaturedDocumentItem) :
        HubItemView<HubItem.FeaturedDocumentItem>(9, listOf(item))

    class TextHeader(text: HubItem.Text) : HubItemView<HubItem.Text>(27, listOf(text))

    class Filters(items: List<HubItem.Filter>) : HubItemView<HubItem.Filter>(10, items)

    class Categories(items: List<HubItem.Category>) : HubItemView<HubItem.Category>(11, items)

    /**
     * Items are typed as plain HubItem so that SingleBook cells can be followed by HubItem.Loader
     * in the same list; nextPageToken rides along with the row.
     */
    class Books(
        items: List<HubItem>,
        val filter: NewspaperFilter,
        val nextPageToken: String?,
        val standout: Boolean
    ) : HubItemView<HubItem>(12, items)

    class Book(item: HubItem.SingleBook) : HubItemView<HubItem.SingleBook>(13, listOf(item))

    /** The service choice row (AdBlockViewHolder's type 15). */
    class ServiceSelectionHeader : HubItemView<Unit>(15, emptyList())

    /** The auto-download switch row (AdBlockViewHolder's type 14). */
    class AutoDownloadHeader : HubItemView<Unit>(14, emptyList())

    /**
     * The configuration is both the row's single item and a property, so it can be read either
     * way.
     */
    class DalraVan(val configuration: DalraVanConfigurationItem) :
        HubItemView<DalraVanConfigurationItem>(16, listOf(configuration))

    class BannerSection(items: List<HubItem>) : HubItemView<HubItem>(17, items)

    class AdBanner(val ad: Any) : HubItemView<Any>(18, listOf(ad))

    class Calendar : HubItemView<Unit>(19, emptyList())

    /**
     * Every Loader row holds the one HubItem.Loader object, so the items of two Loader rows are
     * identical.
     */
    class Loader : HubItemView<HubItem>(25, listOf(HubItem.Loader))
}
