// Stand-in for the catalog part of the app's server: the titles the server holds (tests put them
// in with CatalogArea.titles(server); each is a main title, its own parent-cid, and those listed in
// CatalogArea.featured(server) are featured; the English ones are read by the radio, as
// is-language-supported says) answer the XML requests get-titles, get-issue-dates and get-multiple-issue-dates, and the JSON
// searches catalog/publications and personalization/v1/tags/search.
package stubserver.areas

import stubserver.StubServer
import stubserver.StubServer.Companion.tag
import stubserver.StubServer.Companion.esc
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class CatalogArea : StubServer.Area {

    /**
     * One title the server holds, with its issue dates ("2024-06-15", newest first not required),
     * the pages of each issue, its language and country (ISO codes).
     */
    class Title(val id: Int, val cid: String, val name: String, val slug: String, val free: Boolean = false,
                val issueDates: List<String> = emptyList(), val tags: List<String> = emptyList(), val pages: Int = 2,
                val language: String = "en", val country: String = "us")

    override fun install(server: StubServer) {
        val types = LibraryArea.xmlTypes(server)
        types["get-titles"] = { _ ->
            val items = titles(server).joinToString("") {
                "<newspaper cid=\"${it.cid}\" title=\"${esc(it.name)}\" slug=\"${it.slug}\" is-free=\"${it.free}\" type=\"Newspaper\" language=\"${Locale.forLanguageTag(it.language).getDisplayLanguage(Locale.ENGLISH)}\" languageISOCode=\"${it.language}\" is-language-supported=\"${it.language == "en"}\" parent-cid=\"${it.cid}\"/>"
            }
            val featured = featured(server).takeIf { it.isNotEmpty() }?.let { "<FeaturedTitles>${it.joinToString(",")}</FeaturedTitles>" }.orEmpty()
            StubServer.xml("<nd><response><error-code>0</error-code></response>$items$featured</nd>")
        }
        types["get-issue-dates"] = { call -> issueDates(server, call, listOfNotNull(tag(call.body, "CID"))) }
        types["get-multiple-issue-dates"] = { call -> issueDates(server, call, tag(call.body, "CIDs")?.split(',') ?: emptyList()) }
        if (server.data.putIfAbsent("xml.route", true) == null) {
            server.route("POST", ".*") { call, _ ->
                val type = Regex("<request[^>]*type='([^']+)'").find(call.body)?.groupValues?.get(1)
                types[type ?: ""]?.invoke(call) ?: StubServer.xml(
                    "<nd><response><error-code>1</error-code><error-message>No such request: $type</error-message></response></nd>", 404)
            }
        }
        server.route("GET", "catalog/publications") { call, _ ->
            val query = call.param("q").orEmpty()
            val found = titles(server).filter { it.name.contains(query, true) }
            val sorted = when (call.param("orderBy")) {
                "name asc" -> found.sortedBy { it.name }
                "latestIssueDate desc" -> found.sortedByDescending { it.issueDates.maxOrNull().orEmpty() }
                else -> found
            }
            val items = page(call, sorted).joinToString(",") { title ->
                val latest = title.issueDates.maxOrNull()
                "{\"id\":${title.id},\"name\":\"${esc(title.name)}\",\"cid\":\"${title.cid}\",\"slug\":\"${title.slug}\",\"isFree\":${title.free}" +
                    (if (latest != null) ",\"latestIssue\":{\"id\":${title.id},\"cid\":\"${title.cid}\",\"issueDate\":\"${latest}T00:00:00Z\"}" else "") + "}"
            }
            StubServer.json("{\"items\":[$items],\"total\":${found.size}}")
        }
        server.route("GET", "personalization/v1/tags/search") { call, _ ->
            val query = call.param("query").orEmpty()
            val tags = titles(server).flatMap { it.tags }.distinct().filter { it.contains(query, true) }
            val items = page(call, tags).joinToString(",") { "{\"id\":${tags.indexOf(it) + 1},\"displayName\":\"${esc(it)}\"}" }
            StubServer.json("{\"items\":[$items]}")
        }
    }

    /** The held issue dates of the cids, newest first, up to end-date, paged by skip and limit/page-size. */
    private fun issueDates(server: StubServer, call: StubServer.Call, cids: List<String>): StubServer.Reply {
        val end = tag(call.body, "end-date")
        // Each date keeps the cid of its title, so an answer for several cids says whose it is.
        val dates = titles(server).filter { it.cid in cids }.flatMap { title -> title.issueDates.map { title.cid to it } }
            .filter { end == null || it.second <= end }.distinct().sortedByDescending { it.second }
            .drop(tag(call.body, "skip")?.toInt() ?: 0)
            .let { found -> (tag(call.body, "limit") ?: tag(call.body, "page-size"))?.toInt()?.let { found.take(it) } ?: found }
        if (cids.isEmpty() || titles(server).none { it.cid in cids }) {
            return StubServer.xml("<nd><response><error-code>100</error-code><error-message>No such title</error-message></response></nd>")
        }
        return StubServer.xml("<nd><response><error-code>0</error-code>" +
            dates.joinToString("") { "<date cid=\"${it.first}\" issue-version=\"1\">${it.second}</date>" } + "</response></nd>")
    }

    private fun <T> page(call: StubServer.Call, items: List<T>): List<T> =
        items.drop(call.param("offset")?.toInt() ?: 0).take(call.param("limit")?.toInt() ?: items.size)

    companion object {
        const val TITLES = "catalog.titles"

        @Suppress("UNCHECKED_CAST")
        fun titles(server: StubServer): MutableList<Title> =
            server.data.getOrPut(TITLES) { CopyOnWriteArrayList<Title>() } as MutableList<Title>

        /** The cids of the catalog's featured titles, in their order (get-titles' FeaturedTitles). */
        @Suppress("UNCHECKED_CAST")
        fun featured(server: StubServer): MutableList<String> =
            server.data.getOrPut("catalog.featured") { CopyOnWriteArrayList<String>() } as MutableList<String>
    }
}
