/*
 * Maps each publication, in order, to a HubItem.Newspaper. The second and fourth arguments are
 * fixed at true and false, and showsFavorites goes in the third. An empty list gives an empty
 * list.
 */
package publications.hub

import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.HubItem

class HubItemMapper(private val showsFavorites: Boolean) : (List<Publication>) -> List<HubItem.Newspaper> {
    override fun invoke(newspapers: List<Publication>): List<HubItem.Newspaper> {
        return newspapers.map { publication ->
            HubItem.Newspaper(publication, true, showsFavorites, false)
        }
    }
}
