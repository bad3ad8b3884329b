/*
 * Handles a freshly loaded publication list by storing thumbnail URLs as the issue title and
 * making the first publication current. It also records that publication's issue date when the
 * section has none, and swaps in a linked publication when one exists. Finally it hands the loaded
 * publication to the ordering helper to pick a service.
 */
package app.catalog.ui

import app.account.OrderHelper
import app.catalog4.CatalogRepository
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.ui.IssueViewModel

internal class LoadIssuesLambda(
    private val vm: IssueViewModel,
    private val filter: NewspaperFilter,
) : Function1<List<Publication>, Unit> {
    override fun invoke(items: List<Publication>) {
        // blockingGet waits on the calling thread, using the default service when the sections
        // hold none.
        vm.issueTitle = CatalogRepository.getThumbnailUrls(vm.catalogSections.service
            ?: vm.serviceHolder.defaultService()).blockingGet()
        vm.catalogSections.run {
            // An empty list leaves publication null, so everything below is skipped, including
            // service selection.
            publication = items.firstOrNull()
            publication?.let {
                currentPublication = it
                if (section.dateInfo == null && it.issueDate != null) {
                    vm.addIssueDate(IssueDateInfo(it))
                }
                // A linked publication is shown in place of the loaded one
                if (vm.catalogSections.publication?.hasLinkedCid() == true) {
                    // This overwrites the cid on the caller's filter. If the lookup finds nothing,
                    // currentPublication becomes null.
                    filter.cid = vm.catalogSections.publication?.linkedCid
                    val publicationLis = vm.pressRepository.getPublications(filter, null)
                    vm.catalogSections.currentPublication = publicationLis.firstOrNull()
                }
                // The loaded publication is passed here, not the linked replacement.
                OrderHelper.pickService(publication,
                    service,
                    serviceList,
                    section)
            }
        }
    }
}
