// Stand-in for the radio part of the app's server: the XML request get-newspaper-radio answers
// with the sections and articles of the issue named by the request's cid and issueDate, and its
// page list; an issue the server does not hold gives the error code 1. Tests and the start add
// issues with add().
package stubserver.areas

import stubserver.StubServer
import java.util.concurrent.ConcurrentHashMap

class RadioArea : StubServer.Area {

    class RadioArticle(val id: String, val headline: String, val author: String = "", val pageNumber: Int = 1, val audioUrl: String = "")
    class RadioSection(val name: String, val articles: List<RadioArticle>)
    class RadioIssue(val cid: String, val issueDate: String, val pageCount: Int, val sections: List<RadioSection>)

    override fun install(server: StubServer) {
        LibraryArea.xmlTypes(server)["get-newspaper-radio"] = { call ->
            val cid = CID.find(call.body)?.groupValues?.get(1)
            val date = DATE.find(call.body)?.groupValues?.get(1)
            val issue = issues(server)["$cid|$date"]
            if (issue == null) {
                StubServer.xml("<nd><response><error-code>1</error-code><error-message>No radio for $cid $date</error-message></response></nd>")
            } else {
                val pages = (1..issue.pageCount).joinToString("") {
                    "<page page-number=\"$it\" page-name=\"$it\" page-width=\"800\" page-height=\"1200\"/>"
                }
                val sections = issue.sections.joinToString("") { section ->
                    "<section name=\"${section.name}\"><articles>" + section.articles.joinToString("") {
                        "<article id=\"${it.id}\" headline=\"${it.headline}\" author=\"${it.author}\" " +
                            "page-number=\"${it.pageNumber}\" audio-url=\"${it.audioUrl}\"/>"
                    } + "</articles></section>"
                }
                StubServer.xml(
                    "<nd><response><error-code>0</error-code>" +
                        "<issue free-play-duration=\"0\" free-articles=\"0\" vote-disabled=\"0\"/>" +
                        "<page-image-url>${server.url}radio/pages/${issue.cid}?date=${issue.issueDate}</page-image-url>" +
                        "<pages>$pages</pages><sections>$sections</sections></response></nd>"
                )
            }
        }
    }

    companion object {
        private const val ISSUES = "radio.issues"
        private val CID = Regex("<cid>([^<]*)</cid>")
        private val DATE = Regex("<issueDate>([^<]*)</issueDate>")

        @Suppress("UNCHECKED_CAST")
        fun issues(server: StubServer): MutableMap<String, RadioIssue> =
            server.data.getOrPut(ISSUES) { ConcurrentHashMap<String, RadioIssue>() } as MutableMap<String, RadioIssue>

        fun add(server: StubServer, issue: RadioIssue) {
            issues(server)["${issue.cid}|${issue.issueDate}"] = issue
        }
    }
}
