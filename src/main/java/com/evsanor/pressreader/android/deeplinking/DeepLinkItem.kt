/*
 * Describes each destination a deep link can lead to as one subclass, with the link's values kept
 * mostly as nullable text. The router picks the screen by subclass and reads these values. Because
 * items are Serializable and travel in intents and bundles, every field they hold must be
 * serializable too.
 */
package com.evsanor.pressreader.android.deeplinking

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.io.Serializable

/**
 * Where a deep link (a VIEW intent, a push command, a registration landing) takes the user. The
 * router opens the screen of each kind; items travel in intents and bundles.
 */
sealed class DeepLinkItem : Serializable {

    /** Filters opened from a link are not the catalog's own special filters. */
    open val isSpecialFilter: Boolean
        get() = false

    class HotSpot(val token: String?) : DeepLinkItem()

    /**
     * Every field has a default, so a link may name a title, an issue date, both or neither.
     */
    class MyLibrary(
        val cid: String? = null,
        val date: String? = null,
        val forceDownload: Boolean = false,
        val reloadCatalog: Boolean = false
    ) : DeepLinkItem() {
        /**
         * The three-argument form keeps forceDownload false and passes reloadCatalog through.
         */
        constructor(cid: String?, date: String?, reloadCatalog: Boolean) : this(cid, date, false, reloadCatalog)
    }

    class NewOrder(
        val cid: String?,
        val date: String?,
        val forceDownload: Boolean,
        val reloadCatalog: Boolean
    ) : DeepLinkItem()

    class Reader(val issueId: String?) : DeepLinkItem()

    class PublicationsWithDocument(val documentId: String?) : DeepLinkItem()

    /**
     * All fields are optional so a link can narrow the catalog by any subset; sequence defaults to
     * empty.
     */
    class PublicationsCatalog(
        val countryCode: String? = null,
        val region: String? = null,
        val publicationType: String? = null,
        val languageIsoCode: String? = null,
        val category: String? = null,
        val reloadCatalog: Boolean = false,
        val sequence: List<String> = emptyList()
    ) : DeepLinkItem()

    class MyPublications : DeepLinkItem()

    /**
     * Being Serializable objects, BooksList and FindHotspot can come back from a bundle as a fresh
     * instance, so match them with is, not by identity.
     */
    object BooksList : DeepLinkItem()

    class BookDetails(val bookId: String?) : DeepLinkItem()

    /**
     * NewspaperFilter must itself be serializable for this item to travel in an intent.
     */
    class PublicationsList(val filter: NewspaperFilter) : DeepLinkItem()

    class Search(val query: String) : DeepLinkItem()

    object FindHotspot : DeepLinkItem()

    /**
     * The map bounds stay as the link's text; any parsing happens where they are read.
     */
    class HotSpotMap(
        val search: String?,
        val northEastLat: String?,
        val northEastLng: String?,
        val southWestLat: String?,
        val southWestLng: String?
    ) : DeepLinkItem()

    class Newsfeed(
        val newsfeed: String? = null,
        val articleId: String? = null,
        val newsfeedId: String? = null
    ) : DeepLinkItem()

    class Authorization(
        val username: String?,
        val password: String?,
        val serverUrl: String?,
        val provider: String?
    ) : DeepLinkItem()

    class Gift(val cid: String?, val bookmarkId: String?, val campaignId: String?) : DeepLinkItem()

    class WebPage(val url: String?) : DeepLinkItem()

    class CampaignLanding(val campaignId: String?) : DeepLinkItem()

    class StartTrial(val trialPath: String?) : DeepLinkItem()

    class IapPurchase(val productId: String?) : DeepLinkItem()
}
