/*
 * Resolves a cid to a Publication from the catalog store. When the store has none, it falls back
 * to a new Publication with only the cid set, so callers always get an object.
 */
package app.catalog4

import com.evsanor.pressreader.android.core.catalog.Publication
import java.util.concurrent.Callable

class NewspaperFetchTask(
    private val repository: MyNewspapersRepository,
    private val cid: String
) : Callable<Publication> {

    override fun call(): Publication {
        var newspaper = repository.catalogStore.findNewspaper(null, cid)
        if (newspaper == null) {
            newspaper = Publication()
            newspaper.cid = cid
        }

        return newspaper
    }
}
