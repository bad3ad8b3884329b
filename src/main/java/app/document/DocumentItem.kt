package app.document

import com.evsanor.pressreader.android.core.Service
import issue.layout.Issue
import app.consumers.MyLibraryItem
import java.util.Date
import java.util.Locale

/**
 * Issue view of a library document: only id, cid, title and document carry data; the rest return
 * empty, zero or false.
 */
class DocumentItem(val document: MyLibraryDocumentItem) : Issue(){

    override fun getDocId(): String {
        // For example, featured document id 42 gives "doc_id_42".
        return "doc_id_${document.featuredDocument.id}"
    }

    override fun getCid(): String {
        return document.cid
    }

    override fun getLabel(index: Int): String {
        return ""
    }

    override fun getDate(): Date {
        // Date(0) is the Unix epoch.
        return  Date(0)
    }

    override fun getSummary(): String {
        return ""
    }

    override fun formatText(text: String?, locale: Locale): String {
        return ""
    }

    override fun getDocument(): MyLibraryItem? {
        return document
    }

    override fun getImageUrl(service: Service, left: Int): String {
        return ""
    }

    override fun getThumbnailUrl(service: Service, left: Int): String {
        return ""
    }

    override fun getTitle(): String {
        return document.title
    }

    override fun getDisplayTitle(): String {
        return document.title
    }

    override fun getPageCount(): Int {
        return 0
    }

    override fun getExtra(index: Int): String {
        return ""
    }

    override fun isFree(): Boolean {
        return false
    }

    override fun isLocked(): Boolean {
        return false
    }

}
