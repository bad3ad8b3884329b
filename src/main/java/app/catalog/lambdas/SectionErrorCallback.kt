/*
 * Records a failed section load. The section's resource becomes a recoverable error with the
 * throwable's message, is cached in sectionIssues under the service-section key, and is then
 * passed to onError.
 */
package app.catalog.lambdas

import app.account.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.Section

internal class SectionErrorCallback(
    private val sectionResource: Resource<List<Publication>>,
    private val catalogRepository: LatestIssuesRepository,
    private val serviceSection: Pair<Service, Section>,
    private val onError: (Resource<List<Publication>>) -> Unit
) : (Throwable) -> Unit{

    override fun invoke(p1: Throwable) {
        // The error's message, recoverable.
        val currentSection = sectionResource.toError(p1.message.orEmpty(), true);

        // The cache is written before onError runs, so anything reading sectionIssues from inside
        // that callback sees the error.
        catalogRepository.sectionIssues[serviceSection] = currentSection;
        onError(currentSection);

    }

}
