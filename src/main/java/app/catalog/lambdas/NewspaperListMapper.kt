/*
 * Decides whether a freshly obtained publication list needs issue dates and builds the Single that
 * fetches them. An unchanged or empty list short-circuits with no dates, and a null resource
 * yields no Single at all. Otherwise a single-cid or multiple-cid fetcher runs, sharing an
 * AtomicReference seeded with the last known date, and DataInfoPairer pairs its result with the
 * newspapers.
 */
package app.catalog.lambdas

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Callable
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

internal class NewspaperListMapper(
    val currentList: List<Publication>,
    private val newspapersResource: Resource<List<Publication>>?,
    private val repository: LatestIssuesRepository,
    private val serviceRequest: Pair<Service, String>,
    private val forceRefresh: Boolean
) : (List<Publication>) -> Single<Pair<List<IssueDateInfo>?, List<Publication>>>?{

    override fun invoke(newspapers: List<Publication>): Single<Pair<List<IssueDateInfo>?, List<Publication>>>? {
        return when {
            // Identity check: the exact list object already held needs no new dates.
            newspapers === currentList -> Single.just(Pair(null, currentList))
            newspapers.isEmpty() -> Single.just(Pair(null, emptyList()))
            // Callers get null here rather than a Single and must handle that case.
            newspapersResource == null -> null
            else -> {

                // Last known issue date, shared with the fetcher; left empty on a forced refresh
                val updatedDate = AtomicReference<Date?>()
                if (!forceRefresh) {
                    val date = repository.latestIssueDates[serviceRequest]
                    if (date != null) {
                        updatedDate.set(date)
                    }
                }

                val cids = repository.parseCids(serviceRequest)

                // With more than one cid, the multiple-dates fetcher also receives how many
                // current newspapers share the last one's issue date. For example, current issue
                // dates A, B, B give a last date of B and doubledDates 2; an empty or missing list
                // gives 0.
                val dateFetcher = if (cids.size > 1) {

                    val currentNewspapers = newspapersResource.getData()
                    var doubledDates = 0

                    if (currentNewspapers != null && currentNewspapers.isNotEmpty()) {
                        val latestIssueDate = currentNewspapers.last().issueDate;

                        doubledDates = currentNewspapers.count { n ->
                            n.issueDate == latestIssueDate
                        }
                    }

                    Single.fromCallable(MultipleIssueDatesFetcher(cids, updatedDate, forceRefresh, repository, doubledDates, serviceRequest))

                } else {

                    Single.fromCallable(IssueDatesFetcher(cids, serviceRequest, forceRefresh, repository, updatedDate) as Callable<List<IssueDateInfo>>)
                }

                // Only the fetch runs on the IO scheduler here; where the pair is observed is left
                // to the caller.
                dateFetcher
                    .subscribeOn(Schedulers.io())
                    .map(DataInfoPairer(newspapers)::invoke)

            }
        };

    }

}
