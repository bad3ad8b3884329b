package app.document

import app.consumers.MyLibraryItem
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel
import com.google.gson.Gson

/**
 * A featured document kept in the library. Its raw data (the column additional_raw_data, also
 * kept in sourceUrl) is the document's JSON.
 */
open class MyLibraryDocumentItem(rawData: String?) : MyLibraryItem() {

    @JvmField
    val featuredDocument: FeaturedDocumentModel.FeaturedDocument2 =
        Gson().fromJson(rawData, FeaturedDocumentModel.FeaturedDocument2::class.java)

    /** The document's pages, built on first open (DocumentTask). */
    @JvmField
    var sectionList: DocumentSectionList? = null

    init {
        sourceUrl = rawData
    }

    fun getFeatured(): FeaturedDocumentModel.FeaturedDocument2 = featuredDocument

    /** The cover image at the given width: the item's thumbnail URL. */
    fun getCoverUrl(width: Int): String? = fetchContent(width)
}
