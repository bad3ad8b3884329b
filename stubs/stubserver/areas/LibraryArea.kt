// Stand-in for the library and issue-download part of the app's server: the XML request
// get-messages lists the issues the server holds for the account; each issue's licence URL
// (get-license-url3) answers the ActivationResponse with the URLs of its files and its pages, and the files are
// served as the server holds them (get-thumbnail-urls points at its own image route, which
// serves an issue's "thumbnail" file); delete-messages marks messages delivered, so they are not
// listed again. An issue holding articles also has a smart layout (SmartLayoutUrls): a zip whose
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
            val urls = issue.files.keys.joinToString("") { "<Url>${server.url}library/files/${issue.issueId}/$it</Url>" }
            StubServer.xml("<ActivationResponse xmlns=\"http://tempuri.org/\"><StatusCode>0</StatusCode>" +
                "<Issue>${issue.issueId}</Issue><LayoutVersion>1</LayoutVersion><DownloadUrls>$urls</DownloadUrls>" +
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
            issues(server).firstOrNull { it.issueId.startsWith(cid) && "thumbnail" in it.files }?.let { StubServer.Reply(200, it.files["thumbnail"]!!, "image/png") }
                ?: StubServer.error(404, "No image for $cid")
        }
        server.route("GET", "library/files/([^/]+)/([^/]+)") { _, m ->
            val body = issues(server).firstOrNull { it.issueId == m.groupValues[1] }?.files?.get(m.groupValues[2])
            if (body == null) StubServer.error(404, "No such file: ${m.groupValues[2]}")
            else StubServer.Reply(200, body, "application/octet-stream")
        }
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

    /** The held issues as messages; the account's service name must be in the request. */
    private fun messages(server: StubServer, call: StubServer.Call): StubServer.Reply {
        val service = SERVICE.find(call.body)?.groupValues?.get(1) ?: ""
        val items = issues(server).filter { !it.delivered }.joinToString("") {
            "<message id=\"${it.id}\" type=\"newspaper\" sent-time=\"01/01/2026 00:00:00\"><issue-id>${it.issueId}</issue-id>" +
                "<title>${it.title}</title><pages>${it.pages}</pages>" + (if (it.articles.isEmpty()) "" else "<enable-smart>true</enable-smart>") +
                "<get-license-url3>${server.url}library/activation/${it.issueId}?service=$service</get-license-url3></message>"
        }
        return StubServer.xml("<nd><response><error-code>0</error-code>$items</response></nd>")
    }

    companion object {
        const val ISSUES = "library.issues"
        const val XML_TYPES = "xml.types"
        private const val XML_ROUTE = "xml.route"
        private val TYPE = Regex("<request[^>]*type='([^']+)'")
        private val MESSAGE_ID = Regex("<message id=\"(\\d+)\"")
        private val SERVICE = Regex("<service-name>([^<]*)</service-name>")

        @Suppress("UNCHECKED_CAST")
        fun issues(server: StubServer): MutableList<HeldIssue> =
            server.data.getOrPut(ISSUES) { CopyOnWriteArrayList<HeldIssue>() } as MutableList<HeldIssue>

        @Suppress("UNCHECKED_CAST")
        fun xmlTypes(server: StubServer): MutableMap<String, (StubServer.Call) -> StubServer.Reply> =
            server.data.getOrPut(XML_TYPES) { ConcurrentHashMap<String, (StubServer.Call) -> StubServer.Reply>() }
                as MutableMap<String, (StubServer.Call) -> StubServer.Reply>
    }
}
