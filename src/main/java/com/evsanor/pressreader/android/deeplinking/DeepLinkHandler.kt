/*
 * Turns an incoming deep-link Uri into an optional DeepLinkItem, emitted as a Single of
 * ValueHolder. An https link is first probed with a HEAD request, and its Location redirect, if
 * there is one, replaces it. A pr_link parameter can then swap in another target, and the
 * normalized path and query parameters choose the item. Several parameters also write into
 * appConfiguration as side effects: language, exit_button, wakelock and the shared path.
 * createItem and getNormalizedPath are helpers for the mapping step, and a HotSpot item has its
 * token applied through applyRadianAccessUseCase before it is emitted.
 */
package com.evsanor.pressreader.android.deeplinking

import android.net.Uri
import android.text.TextUtils
import app.account.ContextResources
import app.account.ValueHolder
import config.AppConfiguration
import app.consumers.MyLibraryCatalog
import logging.Logger
import app.startup.ApplyRadianAccessUseCase
import app.utils.isNotNullOrBlank
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.BooksFilter.BooksFilterType
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * appConfiguration is both read for flags and written by several link parameters, so handling a
 * link can change settings that outlast the returned Single.
 */
internal class DeepLinkHandler(
    private val appConfiguration: AppConfiguration,
    private val myLibraryCatalog: MyLibraryCatalog,
    private val resourcesManager: ContextResources,
    private val applyRadianAccessUseCase: ApplyRadianAccessUseCase
) {

    /**
     * A null uri yields an empty holder at once, without logging. Otherwise the chain resolves
     * redirects, maps the uri to an item and applies side effects, applies hotspot tokens, and
     * finally delivers the result on the io scheduler.
     */
    fun handleDeepLink(uri: Uri?): Single<ValueHolder<DeepLinkItem?>> {
        uri ?: return Single.just(ValueHolder())
        Logger.setTag("DeepLinking")
        Logger.debug("deepCommandUri: $uri")


        return (if (uri.scheme == "https") {
            // A web link may redirect to the app link it stands for; its target is used when it does.
            Single.fromCallable {
                // The request blocks, so it is subscribed on the io scheduler. Any failure, such
                // as a network error or a malformed URL, falls back to the original uri through
                // onErrorReturnItem.
                val connection = URL(uri.toString()).openConnection() as HttpURLConnection
                try {
                    // Redirects are not followed, so the Location header of the first response is
                    // read directly instead of the final page being fetched.
                    connection.instanceFollowRedirects = false
                    connection.requestMethod = "HEAD"
                    connection.getHeaderField("Location")?.let { Uri.parse(it) } ?: uri
                } finally {
                    // Disconnecting in finally releases the connection even when reading the
                    // header throws.
                    connection.disconnect()
                }
            }.subscribeOn(Schedulers.io()).onErrorReturnItem(uri)
        } else {
            // Non-https schemes never touch the network.
            Single.just(uri)
        })
            .map { uri: Uri ->
                var uri = uri
                if (!TextUtils.isEmpty(uri.getQueryParameter("pr_link"))) {
                    val pr_link = uri.getQueryParameter("pr_link")
                    uri = if (pr_link?.contains("://") == true) {
                        Uri.parse(pr_link)
                    } else {
                        val scheme: String? = uri.scheme
                        val host: String? = uri.host

                        Uri.parse("$scheme://$host/$pr_link")
                    }
                }
                // Both settings are captured once here, after any pr_link substitution. Changes
                // made later in this mapping, such as by the shared branch, do not affect this
                // link.
                val serviceSettings = appConfiguration.serviceSettings
                val isPublic = !serviceSettings.isRestricted
                val allowPurchaseLinks = serviceSettings.allowPurchaseLinks

                // A null path becomes "" so the comparisons below never see null. Slashes are
                // stripped, so "/books/42" yields "books42".
                val path = getNormalizedPath(uri) ?: ""

                var item: DeepLinkItem? = null
                // Order decides precedence: jwt beats token, and either token beats any path.
                if (!TextUtils.isEmpty(uri.getQueryParameter("jwt"))) {
                    item = DeepLinkItem.HotSpot(uri.getQueryParameter("jwt"))
                } else if (!TextUtils.isEmpty(uri.getQueryParameter("token"))) {
                    item = DeepLinkItem.HotSpot(uri.getQueryParameter("token"))
                } else if ("download".equals(path, ignoreCase = true)) {
                    val cid = uri.getQueryParameter("cid")
                    val date = uri.getQueryParameter("date")
                    val reloadCatalog = "1" == uri.getQueryParameter("reloadCatalog")
                    // The date is passed as the raw string. Only reloadCatalog equal to "1" counts
                    // as true.
                    item = DeepLinkItem.MyLibrary(cid, date, reloadCatalog)
                } else if ("order".equals(path, ignoreCase = true) || ("open".equals(
                        path,
                        ignoreCase = true
                    ) &&
                            TextUtils.isEmpty(uri.getQueryParameter("article_id")))
                ) {
                    // This branch is reached for the path order, or for open without an
                    // article_id. A document-id is looked up in the library under a "doc_id_"
                    // prefix and opens the reader when found; otherwise the publications list is
                    // shown for that document.
                    val documentId = uri.getQueryParameter("document-id")
                    item = if (documentId != null) {
                        val issue = myLibraryCatalog.findByIssueCode("doc_id_" + documentId)
                        issue?.let { DeepLinkItem.Reader(it.issueCode) }
                            ?: DeepLinkItem.PublicationsWithDocument(documentId)
                    } else {
                        // cid falls back to spcontentid. A missing date becomes "", which makes
                        // createItem skip the lookup and return NewOrder.
                        val cid = uri.getQueryParameter("cid") ?: uri.getQueryParameter("spcontentid")
                        val date = uri.getQueryParameter("date") ?: ""
                        val force = uri.getQueryParameter("forceDownload")
                        val reload = uri.getQueryParameter("reloadCatalog")

                        createItem(cid, date, force, reload)
                    }
                } else if ("publications".equals(path, ignoreCase = true)) {
                    // Names are added in the order the parameters appear in the query.
                    // queryParameterNames is a set, so each name is added at most once, and
                    // getQueryParameter takes its first value.
                    val parameters: MutableList<String> = ArrayList()
                    var countryCode: String? = null
                    var regionCode: String? = null
                    var type: String? = null
                    var language: String? = null
                    var category: String? = null

                    for (parameter in uri.queryParameterNames) {
                        when (parameter) {
                            "language" -> {
                                parameters.add("language_iso_code")
                                language = uri.getQueryParameter(parameter)
                            }
                            "region" -> {
                                parameters.add("region")
                                regionCode = uri.getQueryParameter(parameter)
                            }
                            "type" -> {
                                parameters.add("publication_type")
                                type = uri.getQueryParameter(parameter)
                            }
                            "category" -> {
                                parameters.add("category")
                                category = uri.getQueryParameter(parameter)
                            }
                            "country" -> {
                                parameters.add("countrycode")
                                countryCode = uri.getQueryParameter(parameter)
                            }
                        }
                    }
                    val reloadCatalog = "1" == uri.getQueryParameter("reloadCatalog")
                    item = DeepLinkItem.PublicationsCatalog(
                        countryCode,
                        regionCode,
                        type,
                        language,
                        category,
                        reloadCatalog,
                        parameters
                    )
                } else if (path.startsWith("books", ignoreCase = true)) {
                    // Because the normalized path only has to start with "books", the segment
                    // count decides the item. "/books" with no query gives BooksList, "/books/abc"
                    // gives BookDetails("abc"), and anything with a query or more segments builds
                    // a filtered list.
                    if (uri.pathSegments.size == 1 && uri.queryParameterNames.isEmpty()) {
                        item = DeepLinkItem.BooksList
                    } else if (uri.pathSegments.size == 2 && uri.queryParameterNames.isEmpty()) {
                        item = DeepLinkItem.BookDetails(uri.pathSegments[1])
                    } else {
                        // Non-numeric ids become null through toIntOrNull rather than failing.
                        val authorId = uri.getQueryParameter("author")?.toIntOrNull()
                        // An absent or unrecognised section falls back to ALL.
                        val type: BooksFilterType = when (uri.getQueryParameter("section")) {
                            "recently-added" -> BooksFilterType.JUST_ADDED
                            "recently-released" -> BooksFilterType.NEWS_RELEASES
                            "featured" -> BooksFilterType.FEATURED
                            else -> BooksFilterType.ALL

                        }
                        // The list title follows the chosen section type, one string per enum
                        // value.
                        val title = resourcesManager.getString(
                            when(type) {
                                BooksFilterType.ALL -> R.string.books
                                BooksFilterType.FEATURED -> R.string.featured
                                BooksFilterType.NEWS_RELEASES -> R.string.new_releases
                                BooksFilterType.JUST_ADDED -> R.string.just_added
                            }
                        )

                        val categoryId = uri.getQueryParameter("category")?.toIntOrNull()
                        val seriesId = uri.getQueryParameter("series")?.toIntOrNull()
                        // Author filters use the ONIX contributor role code
                        val roleCode: String? = authorId?.let { "A01" }
                        val publisherId = uri.getQueryParameter("publisher")?.toIntOrNull()

                        val filter = NewspaperFilter.BooksFilter(type, categoryId, roleCode, authorId, seriesId, publisherId)

                        item = DeepLinkItem.PublicationsList(createBooksFilter(title, filter))
                    }
                } else if ("search".equals(path, ignoreCase = true)) {
                    // A missing term still opens search, with an empty string.
                    item =
                        DeepLinkItem.Search(uri.getQueryParameter("term") ?: "")
                } else if ("find-hotspot".equals(path, ignoreCase = true) ||
                    "findhotspot".equals(path, ignoreCase = true)
                ) {
                    item = DeepLinkItem.FindHotspot
                }

                // This group runs only when the first produced nothing and the service is not
                // restricted. The path is recomputed here, so it may be null rather than "".
                if (item == null && isPublic) {
                    val normalizedPath2 = getNormalizedPath(uri)
                    val hotSpotMapEnabled = appConfiguration.hotSpotSettings.isMapEnabled
                    // hotspot_map needs the map enabled. If it is disabled, no later branch
                    // matches and the item stays null. The coordinates stay unparsed strings.
                    item = if ("hotspot_map".equals(normalizedPath2, ignoreCase = true) && hotSpotMapEnabled) {
                        val searchTerm = uri.getQueryParameter("search")
                        val northEastLat = uri.getQueryParameter("northEastLat")
                        val northEastLng = uri.getQueryParameter("northEastLng")
                        val southWestLat = uri.getQueryParameter("southWestLat")
                        val southWestLng = uri.getQueryParameter("southWestLng")
                        DeepLinkItem.HotSpotMap(
                            searchTerm,
                            northEastLat,
                            northEastLng,
                            southWestLat,
                            southWestLng
                        )
                    } else if ("channel".equals(normalizedPath2, ignoreCase = true)) {
                        val bookmarkId = uri.getQueryParameter("bookmarkId")
                        // Channel links always open the "Bookmarks" feed with the given bookmark
                        // id.
                        DeepLinkItem.Newsfeed("Bookmarks", null, bookmarkId)
                    } else if ("sign-in".equals(normalizedPath2, ignoreCase = true)) {
                        val login: String? = uri.getQueryParameter("user-name")
                        val password: String? = uri.getQueryParameter("password")
                        val server: String? = uri.getQueryParameter("server")
                        val provider: String? = uri.getQueryParameter("provider")
                        DeepLinkItem.Authorization(login, password, server, provider)
                    } else if ("shared".equals(normalizedPath2, ignoreCase = true)) {
                        // Switch the app into shared mode; no item is opened
                        appConfiguration.serviceSettings.isRestricted = true

                        val featureFlags = appConfiguration.featureFlags
                        featureFlags.showCatalog = false
                        featureFlags.sharedMode = true
                        appConfiguration.sharedSettings.isEnabled = true
                        appConfiguration.sharedSettings.showLogin = false
                        appConfiguration.sharedSettings.showSignUp = false
                        appConfiguration.sharedSettings.showSearch = false
                        // No item is produced for shared, and the configuration change applies to
                        // links handled later.
                        null
                    } else if ("issue_gift".equals(normalizedPath2, ignoreCase = true)) {
                        val bookmarkId = uri.getQueryParameter("bookmarkId")
                        val campaignId = uri.getQueryParameter("campaignId")
                        val code = uri.getQueryParameter("cid")
                        DeepLinkItem.Gift(code, bookmarkId, campaignId)
                    } else if ("news_feed" == normalizedPath2) {
                        val articleId = uri.getQueryParameter("articleId")
                        DeepLinkItem.Newsfeed(null, articleId, null)
                    } else if ("open-web-page".equals(normalizedPath2, ignoreCase = true)) {
                        val url = uri.getQueryParameter("url")
                        DeepLinkItem.WebPage(url)
                    } else if ("campaign".equals(normalizedPath2, ignoreCase = true)) {
                        val id = uri.getQueryParameter("id")
                        DeepLinkItem.CampaignLanding(id)
                    } else if ("premiumtrial-details".equals(
                            normalizedPath2,
                            ignoreCase = true
                        ) || "premiumtrial-try".equals(
                            normalizedPath2,
                            ignoreCase = true
                        )
                    ) {
                        // The matched path is passed on, so the receiver can tell details from
                        // try. Its original case is kept.
                        DeepLinkItem.StartTrial(normalizedPath2)
                    } else if ("iap-purchase".equals(
                            normalizedPath2,
                            ignoreCase = true
                        ) && uri.getQueryParameter("product-id").isNotNullOrBlank()
                    ) {
                        // This branch is reached only with a non-blank product-id; otherwise the
                        // chain ends in null.
                        val productId = uri.getQueryParameter("product-id")
                        DeepLinkItem.IapPurchase(productId)
                    } else {
                        null
                    }
                }

                // Purchase links match on the host, not the path, and also need radian enabled.
                // cid falls back to maincid, and the "order" parameter serves as the force flag.
                if (item == null && allowPurchaseLinks) {
                    if (appConfiguration.radianSettings.isEnabled && "purchase" == uri.host) {
                        var cid = uri.getQueryParameter("cid")
                        if (cid == null) {
                            cid = uri.getQueryParameter("maincid")
                        }
                        val date = uri.getQueryParameter("date") ?: ""
                        val force = uri.getQueryParameter("order")
                        val reload = uri.getQueryParameter("reloadCatalog")

                        item = createItem(cid, date, force, reload)
                    }
                }

                // Language applies to any link, whether or not an item was found. An empty value
                // clears the locale. "fr-CA" gives Locale("fr", "CA"), and "-CA" has its dash at
                // index 0, so the whole string is used as the language.
                val language: String? = uri.getQueryParameter("language")
                if (language != null) {
                    if (TextUtils.isEmpty(language)) {
                        appConfiguration.locale = null
                    } else {
                        // Accepts "xx" or "xx-YY"
                        val delimiterIndex = language.indexOf("-")
                        appConfiguration.locale =
                            if (delimiterIndex > 0) Locale(
                                language.substring(0, delimiterIndex),
                                language.substring(delimiterIndex + 1)
                            ) else Locale(language)
                    }
                    // Called whenever the parameter is present, including when the locale was just
                    // cleared.
                    appConfiguration.applyLocale()
                }

                val exitButton = uri.getQueryParameter("exit_button")
                if (!TextUtils.isEmpty(exitButton)) {
                    // The exit text is only ever set, never cleared. The same holds for wakelock
                    // below, which can only switch keep-screen-on on.
                    appConfiguration.featureFlags.exitButtonText = exitButton
                }
                if ("on" == uri.getQueryParameter("wakelock")) {
                    appConfiguration.featureFlags.isKeepScreenOn = true
                }
                // The item may still be null here; the holder carries that absence downstream.
                ValueHolder(item)
            }
            .flatMap { itemHolder ->
                val item = itemHolder.value
                // Hotspot tokens are applied before the item is emitted
                if (item is DeepLinkItem.HotSpot) {
                    // The use case completes before the holder is emitted through toSingleDefault.
                    // An error from it reaches the subscriber instead of the item.
                    val token = item.token
                    applyRadianAccessUseCase
                        .invoke(token)
                        .toSingleDefault(itemHolder)
                } else {
                    // Every other item, and a null item, passes through unchanged.
                    Single.just(itemHolder)
                }
            }
            .observeOn(Schedulers.io())
    }

    /**
     * "/" and "-" are removed before parsing, so "yyyy-MM-dd" and "yyyy/MM/dd" forms both fit the
     * yyyyMMdd pattern. A parse failure is only logged and leaves documentDate null. The items
     * receive the original date string, not the parsed value.
     */
    private fun createItem(code: String?, date: String, force: String?, reload: String?): DeepLinkItem {
        var documentDate: Date? = null
        if (!date.isNullOrEmpty()) {
            try {
                documentDate = SimpleDateFormat("yyyyMMdd", Locale.US)
                    .parse(date.replace("/", "").replace("-", ""))
            } catch (e: Throwable) {
                Logger.d(e)
            }
        }

        // The library lookup needs both a non-empty code and a parsed date. Otherwise issue is
        // null and the result is NewOrder.
        val issue = if (!code.isNullOrEmpty() && documentDate != null) {
            myLibraryCatalog.findByCidAndDate(code, documentDate)
        } else {
            null
        }

        return when {
            // A partial issue found in the library opens the reader, a complete one opens My
            // Library, and no match leads to a new order. In each case force and reload count only
            // when they equal "1".
            issue?.isPartial() == true -> DeepLinkItem.Reader(issue.issueCode)
            issue?.isPartial() == false -> DeepLinkItem.MyLibrary(code, date, "1" == force, "1" == reload)
            else -> DeepLinkItem.NewOrder(code, date, "1" == force, "1" == reload)
        }
    }

    /**
     * Removes every "google_index" and all slashes anywhere in the path: "/google_index/download"
     * yields "download" and "/books/42" yields "books42". A null or empty path is returned
     * unchanged.
     */
    fun getNormalizedPath(uri: Uri): String? {
        var path = uri.path
        if (!path.isNullOrEmpty()) {
            path = path.replace("google_index", "").replace("/", "")
        }
        return path
    }
}
