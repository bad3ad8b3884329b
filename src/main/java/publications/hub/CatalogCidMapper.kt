/*
 * Maps a publication to its cid string.
 */
package publications.hub

import com.evsanor.pressreader.android.core.catalog.Publication

internal object CatalogCidMapper : (Publication) -> String {
    override fun invoke(publication: Publication): String {
        return publication.cid
    }
}
