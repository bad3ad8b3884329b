/*
 * Turns one featured article into an issue page: number, id and label all come from the article
 * id, and the page rectangle starts at the origin with the article's width and height.
 */
package app.document

import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel.FeaturedDocument2.FeaturedPage
import issue.layout.IssuePage
import issue.layout.Link
import issue.layout.PageRect

class ArticleSection(
    data: FeaturedPage.FeaturedArticle
): IssuePage() {

    init {
        number = data.id
        id = number.toString()
        label = number.toString()
        thumbnailSize = intArrayOf(50, 50)
        rect = PageRect(0, 0, data.width, data.height)
        // Only links of type Hyperlink are kept, and each rect coordinate is truncated toward zero
        // by toInt; a null link list leaves links null.
        links = data.links?.filter { it -> it.type == "Hyperlink" }?.map { link ->
            val target = link.target
            val rects = link.rects.map {
                PageRect(it.x.toInt(), it.y.toInt(), it.width.toInt(), it.height.toInt())
            }
            Link(link.type.orEmpty(), target.orEmpty(), rects)
        }?.toList()
    }
}
