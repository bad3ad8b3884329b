package app.catalog.lambdas

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import org.reactivestreams.Subscription
import java.util.concurrent.atomic.AtomicReference

/** One publications search of the search screen: a PublicationSearch run under a chosen filter. */
class PublicationsSearcher(val search: PublicationSearch) {

    /** The running search request, cancelled when the screen's view model is cleared. */
    var searchJob: AtomicReference<Subscription>? = null

    var filter: NewspaperFilter
        get() = search.filter
        set(value) { search.filter = value }

    val resultState get() = search.resultState

    fun search(query: String, filter: NewspaperFilter = this.filter) {
        search.filter = filter
        search.search(query)
    }

    /** Stops the running search. */
    fun clear() = search.cancelSearch()

    /** Drops the results and goes back to the default filter. */
    fun reset() {
        search.cancelSearch()
        search.resetFilter()
    }
}
