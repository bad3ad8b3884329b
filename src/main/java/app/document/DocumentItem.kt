/*
 * Adapts a library document item to the Issue type so it can be shown like an issue. Id, cid,
 * title and display name come from the wrapped document. Every other member returns a fixed value:
 * empty strings, zero pages, the epoch date, and false for free and locked.
 */
package app.document

import com.evsanor.pressreader.android.core.Service
import issue.layout.Issue
import app.consumers.MyLibraryItem
import java.util.Date
import java.util.Locale

class DocumentItem(val document: MyLibraryDocumentItem) : Issue(){

    fun getDocId(): String {
        // The featured document id gets a prefix, so id 42 gives doc_id_42.
        return "doc_id_${document.featuredDocument.id}"
    }

    override fun getCid(): String {
        // A null cid becomes an empty string instead of null.
        return document.cid.orEmpty()
    }

    fun getLabel(index: Int): String {
        return ""
    }

    override fun getDate(): Date {
        return  Date(0)
    }

    fun getSummary(): String {
        return ""
    }

    fun formatText(text: String?, locale: Locale): String {
        return ""
    }

    override fun getLibraryItem(): MyLibraryItem? {
        return document
    }

    fun getImageUrl(service: Service, left: Int): String {
        return ""
    }

    fun getThumbnailUrl(service: Service, left: Int): String {
        return ""
    }

    override fun getTitle(): String {
        return document.title.orEmpty()
    }

    override fun getDisplayName(): String {
        return document.title.orEmpty()
    }

    fun getPageCount(): Int {
        return 0
    }

    fun getExtra(index: Int): String {
        return ""
    }

    fun isFree(): Boolean {
        return false
    }

    fun isLocked(): Boolean {
        return false
    }

}
