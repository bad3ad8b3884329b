// Stand-in for the library and issue-download part of the app's server: the XML request
// get-messages lists the issues the server holds that the account (its service-name) ordered
// (orders: OrdersArea's get-issues) or whose title its account subscribed to (AutoDeliveryArea); each issue's licence URL
// (get-license-url3) answers the ActivationResponse with the URLs of its files, its pages and its
// page images (ThumbnailUrlsByWidth / ThumbnailUrlsByHeight: zips of p<N>.png), and the files are
// served as the server holds them; an issue that holds no "issue.pdf", "pages" or "small_pages"
// file gets one made from its pages (letter-size pages, page images each a plain fill of its page's colour). get-thumbnail-urls
// points at its own image route, which serves an issue's "thumbnail" file, or a plain cover (page 1's colour) of the
// asked width for an issue of that title (held, or one of the catalog's titles of that date, its latest with no date); delete-messages marks messages delivered, so they are
// not listed again. An issue holding articles also has a smart layout (SmartLayoutUrls): a zip whose
// layout.xml places each article on its page, with each article's text in its own entry.
// XML requests all reach one URL: the POST route dispatches on
// the request type to the handlers registered under XML_TYPES (other areas may add theirs).
package stubserver.areas

import stubserver.StubServer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class LibraryArea : StubServer.Area {

    /** One issue the server holds: its message id, issue id (cid + date), title and files by name. */
    class HeldIssue(val id: Long, val issueId: String, val title: String, val pages: Int, val files: Map<String, String>,
                    val articles: List<HeldArticle> = emptyList()) {
        @Volatile var delivered = false
    }

    /** An article of an issue: its id, page, area on the page ("x y w h" in points), title and text. */
    class HeldArticle(val id: String, val page: Int, val rect: String, val title: String, val text: String)

    override fun install(server: StubServer) {
        xmlTypes(server)["get-messages"] = { call -> messages(server, call) }
        xmlTypes(server)["delete-messages"] = { call ->
            val ids = MESSAGE_ID.findAll(call.body).map { it.groupValues[1].toLong() }.toSet()
            issues(server).filter { it.id in ids }.forEach { it.delivered = true }
            StubServer.xml("<nd><response><error-code>0</error-code></response></nd>")
        }
        if (server.data.putIfAbsent(XML_ROUTE, true) == null) {
            server.route("POST", ".*") { call, _ ->
                val type = TYPE.find(call.body)?.groupValues?.get(1)
                val handler = type?.let { xmlTypes(server)[it] }
                handler?.invoke(call) ?: StubServer.xml(
                    "<nd><response><error-code>1</error-code><error-message>No such request: $type</error-message></response></nd>", 404)
            }
        }
        server.route("GET", "library/activation/([^/]+)") { _, m ->
            val issue = issues(server).firstOrNull { it.issueId == m.groupValues[1] }
                ?: return@route StubServer.error(404, "No such issue: ${m.groupValues[1]}")
            // Its pages, each a letter-size page in points.
            val pages = (1..issue.pages).joinToString("") { "<Page PageNumber=\"$it\" PageName=\"$it\" Section=\"News\" W=\"612\" H=\"792\" ZoomScales=\"100,200\"/>" }
            val urls = (issue.files.keys - PAGES - SMALL_PAGES + PDF).joinToString("") { "<Url>${server.url}library/files/${issue.issueId}/$it</Url>" }
            StubServer.xml("<ActivationResponse xmlns=\"http://tempuri.org/\"><StatusCode>0</StatusCode>" +
                "<Issue>${issue.issueId}</Issue><LayoutVersion>1</LayoutVersion><DownloadUrls>$urls</DownloadUrls>" +
                "<ThumbnailUrlsByWidth><Url>${server.url}library/files/${issue.issueId}/$PAGES</Url></ThumbnailUrlsByWidth>" +
                "<ThumbnailUrlsByHeight><Url>${server.url}library/files/${issue.issueId}/$SMALL_PAGES</Url></ThumbnailUrlsByHeight>" +
                "<DocumentInfo><Pages>$pages</Pages></DocumentInfo>" +
                (if (issue.articles.isEmpty()) "" else "<SmartLayoutUrls><Url>${server.url}library/layout/${issue.issueId}</Url></SmartLayoutUrls>") +
                "</ActivationResponse>")
        }
        server.route("GET", "library/layout/([^/]+)") { _, m ->
            val issue = issues(server).firstOrNull { it.issueId == m.groupValues[1] && it.articles.isNotEmpty() }
                ?: return@route StubServer.error(404, "No layout for: ${m.groupValues[1]}")
            StubServer.Reply(200, "", "application/zip", layoutZip(issue))
        }
        // Thumbnails: the image host is the server itself; a page image is an issue's "thumbnail" file.
        xmlTypes(server)["get-thumbnail-urls"] = {
            StubServer.xml("<nd><response><error-code>0</error-code><thumbnailUrls><thumbnailUrl>${server.url}library/getimage</thumbnailUrl></thumbnailUrls></response></nd>")
        }
        server.route("GET", "library/getimage") { call, _ ->
            val cid = call.param("cid") ?: ""
            val held = issues(server).filter { cid.isNotEmpty() && it.issueId.startsWith(cid) }
            held.firstOrNull { "thumbnail" in it.files }?.let { StubServer.Reply(200, it.files["thumbnail"]!!, "image/png") }
                ?: held.firstOrNull()?.let { StubServer.Reply(200, "", "image/png", png(call.param("width")?.toIntOrNull() ?: 100)) }
                ?: CatalogArea.titles(server).firstOrNull { it.cid == cid && (call.param("date") ?: it.issueDates.maxOrNull()?.replace("-", "")) in it.issueDates.map { d -> d.replace("-", "") } }
                    ?.let { StubServer.Reply(200, "", "image/png", png(call.param("width")?.toIntOrNull() ?: 100)) }
                ?: StubServer.error(404, "No image for $cid")
        }
        server.route("GET", "library/files/([^/]+)/([^/]+)") { _, m ->
            val issue = issues(server).firstOrNull { it.issueId == m.groupValues[1] }
            val name = m.groupValues[2]
            val body = issue?.files?.get(name)
            when {
                body != null -> StubServer.Reply(200, body, "application/octet-stream")
                issue != null && name == PDF -> StubServer.Reply(200, pdf(issue.pages), "application/pdf")
                issue != null && name == PAGES -> StubServer.Reply(200, "", "application/zip", pageImages(issue.pages, 306))
                issue != null && name == SMALL_PAGES -> StubServer.Reply(200, "", "application/zip", pageImages(issue.pages, 77))
                else -> StubServer.error(404, "No such file: $name")
            }
        }
    }

    /** A PDF of letter-size pages (what the page engine reads of it: each page's MediaBox). */
    private fun pdf(pages: Int): String =
        "%PDF-1.4\n" + (1..pages).joinToString("\n") { "$it 0 obj << /Type /Page /MediaBox [0 0 612 792] >> endobj" } + "\n%%EOF\n"

    /** A plain PNG of a letter-size page's proportions, [width] pixels wide, filled with page [page]'s colour (as the page engine's). */
    private fun png(width: Int, page: Int = 1): ByteArray {
        val w = width.coerceIn(1, 2000)
        val image = java.awt.image.BufferedImage(w, w * 792 / 612, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = java.awt.Color(ep.odyssey.PdfDocument.pageColour(page))
        g.fillRect(0, 0, image.width, image.height)
        g.dispose()
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** The page images of an issue's pages archive: p1.png, p2.png ..., [width] pixels wide. */
    private fun pageImages(pages: Int, width: Int): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        java.util.zip.ZipOutputStream(out).use { zip ->
            (1..pages).forEach { zip.putNextEntry(java.util.zip.ZipEntry("p$it.png")); zip.write(png(width, it)) }
        }
        return out.toByteArray()
    }

    /** The issue's layout archive, built from its articles. */
    private fun layoutZip(issue: HeldIssue): ByteArray {
        fun esc(t: String) = t.replace("&", "&amp;").replace("<", "&lt;")
        val pages = (1..issue.pages).joinToString("") { n ->
            "<page PageNumber=\"$n\" PageName=\"$n\" Section=\"News\" W=\"612\" H=\"792\" ZoomScales=\"100,200\">" +
                issue.articles.filter { it.page == n }.joinToString("") {
                    "<article AID=\"${it.id}\" region-id=\"${it.id}\" article-key=\"${it.id}\"><title><text>${esc(it.title)}</text></title>" +
                        "<text file=\"text/${it.id}.txt\"/><rect>${it.rect}</rect></article>"
                } + "</page>"
        }
        val out = java.io.ByteArrayOutputStream()
        java.util.zip.ZipOutputStream(out).use { zip ->
            zip.putNextEntry(java.util.zip.ZipEntry("layout.xml"))
            zip.write("<issue>$pages</issue>".toByteArray())
            issue.articles.forEach { zip.putNextEntry(java.util.zip.ZipEntry("text/${it.id}.txt")); zip.write(it.text.toByteArray()) }
        }
        return out.toByteArray()
    }

    /** The held issues the account ordered or subscribed to, as messages; the account's service name must be in the request. */
    private fun messages(server: StubServer, call: StubServer.Call): StubServer.Reply {
        val service = SERVICE.find(call.body)?.groupValues?.get(1) ?: ""
        val subscribed = AutoDeliveryArea.subscriptions(server, call).map { it.cid }
        val items = issues(server).filter { issue ->
            !issue.delivered && (issue.issueId in orders(server, service) || subscribed.any { issue.issueId.startsWith(it) })
        }.joinToString("") {
            "<message id=\"${it.id}\" type=\"newspaper\" sent-time=\"01/01/2026 00:00:00\"><issue-id>${it.issueId}</issue-id>" +
                "<title>${it.title}</title><pages>${it.pages}</pages>" + (if (it.articles.isEmpty()) "" else "<enable-smart>true</enable-smart>") +
                "<get-license-url3>${server.url}library/activation/${it.issueId}?service=$service</get-license-url3></message>"
        }
        return StubServer.xml("<nd><response><error-code>0</error-code>$items</response></nd>")
    }

    companion object {
        const val ISSUES = "library.issues"
        const val ORDERS = "library.orders."
        /** The names of an issue's PDF and its page image archives (large, small) among its files. */
        const val PDF = "issue.pdf"
        const val PAGES = "pages"
        const val SMALL_PAGES = "small_pages"
        const val XML_TYPES = "xml.types"
        private const val XML_ROUTE = "xml.route"
        private val TYPE = Regex("<request[^>]*type='([^']+)'")
        private val MESSAGE_ID = Regex("<message id=\"(\\d+)\"")
        private val SERVICE = Regex("<service-name>([^<]*)</service-name>")

        @Suppress("UNCHECKED_CAST")
        fun issues(server: StubServer): MutableList<HeldIssue> =
            server.data.getOrPut(ISSUES) { CopyOnWriteArrayList<HeldIssue>() } as MutableList<HeldIssue>

        /** The issue ids the account of [serviceName] ordered. */
        @Suppress("UNCHECKED_CAST")
        fun orders(server: StubServer, serviceName: String): MutableSet<String> =
            server.data.getOrPut(ORDERS + serviceName) { ConcurrentHashMap.newKeySet<String>() } as MutableSet<String>

        @Suppress("UNCHECKED_CAST")
        fun xmlTypes(server: StubServer): MutableMap<String, (StubServer.Call) -> StubServer.Reply> =
            server.data.getOrPut(XML_TYPES) { ConcurrentHashMap<String, (StubServer.Call) -> StubServer.Reply>() }
                as MutableMap<String, (StubServer.Call) -> StubServer.Reply>
    }
}
