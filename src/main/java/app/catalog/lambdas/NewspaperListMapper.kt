package app.catalog.lambdas

import app.account.Resource
import app.auth2.ResponseMapper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

/**
 * Maps a freshly loaded newspaper list to a stream of (issue-date data, newspapers) pairs; null
 * means nothing to emit.
 */
internal class NewspaperListMapper(
    val currentList: List<Publication>,
    private val newspapersResource: Resource<List<Publication>>?,
    private val repository: LatestIssuesRepository,
    private val serviceRequest: Pair<Service, String>,
    private val forceRefresh: Boolean
) : (List<Publication>) -> fq.v<Pair<List<Publication>?, List<Publication>>>?{

    override fun invoke(newspapers: List<Publication>): fq.v<Pair<List<Publication>?, List<Publication>>>? {
        return when {
            // The same list instance means nothing changed, so the first element stays null and no
            // issue dates are fetched.
            newspapers === currentList -> fq.v.r(Pair(null, currentList))
            newspapers.isEmpty() -> fq.v.r(Pair(null, emptyList()))
            // Without a resource there is nothing to take issue dates from, so no stream is built.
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

                // More than one cid uses the multi-issue fetcher, which also needs a count of
                // publications sharing the latest issue date.
                val dateFetcher = if (cids.size > 1) {

                    val currentNewspapers = newspapersResource.data
                    var doubledDates = 0

                    // An empty or missing current list leaves that count at zero.
                    if (currentNewspapers != null && currentNewspapers.isNotEmpty()) {
                        val latestIssueDate = gr.z_2.M(currentNewspapers).issueDate;

                        doubledDates = currentNewspapers.count { n ->
                            n.issueDate == latestIssueDate
                        }
                    }

                    fq.v.q(MultipleIssueDatesFetcher(cids, updatedDate, forceRefresh, repository, doubledDates, serviceRequest))

                } else {

                    fq.v.q(IssueDatesFetcher(cids, serviceRequest, forceRefresh, repository, updatedDate))
                }

                // Each result is paired with the incoming newspapers, issue data first.
                dateFetcher
                    .C(br.a_2.c)
                    .s(ResponseMapper(DataInfoPairer(newspapers), 2));

            }
        };

    }

}
