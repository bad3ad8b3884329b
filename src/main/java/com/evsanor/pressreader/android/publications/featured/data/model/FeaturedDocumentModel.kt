package com.evsanor.pressreader.android.publications.featured.data.model

/**
 * Featured content as the app models it: a publication of the catalog or a featured (self
 * published) document with its pages. A document travels as JSON (Gson) in the library.
 */
sealed class FeaturedDocumentModel {

    class Publication(@JvmField val cid: String, @JvmField val title: String) : FeaturedDocumentModel()

    /** Stands in a featured row while its content loads. */
    object Placeholder : FeaturedDocumentModel()

    class FeaturedDocument2 @JvmOverloads constructor(
        @JvmField val id: String,
        @JvmField val title: String,
        @JvmField val subtitle: String? = null,
        @JvmField val date: String? = null,
        @JvmField val version: String? = null,
        @JvmField val page: FeaturedPage? = null,
        @JvmField val section: String? = null
    ) : FeaturedDocumentModel() {
        /** The publication the document belongs to. */
        @JvmField var source: Source? = null
        /** The document's files, the first one naming the PDF. */
        @JvmField var entries: List<Entry>? = null
        /** The document's sections, each a page of articles. */
        @JvmField var sections: List<FeaturedPage?>? = null

        class Source(@JvmField val cid: String?)

        class Entry(@JvmField val name: String?)

        class FeaturedPage(@JvmField val name: String?, @JvmField val articles: List<FeaturedArticle>? = null) {

            class FeaturedArticle(
                @JvmField val id: Int,
                @JvmField val width: Int,
                @JvmField val height: Int,
                @JvmField val links: List<FeaturedLink>? = null
            )

            class FeaturedLink(@JvmField val type: String?, @JvmField val target: String?, @JvmField val rects: List<LinkRect>)

            class LinkRect(@JvmField val x: Float, @JvmField val y: Float, @JvmField val width: Float, @JvmField val height: Float)
        }
    }
}
