/*
 * Stores a section's loaded publications and reports them, then runs one queued reload. If the
 * same list object comes back, the existing resource is cached unchanged; a new list becomes a
 * success resource; a null list stores and reports nothing. When a load was marked pending for
 * this key, the flag is cleared and getSectionIssues is called again with the same callback.
 */
package app.catalog.lambdas

import app.account.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.Section

internal class SectionResultCallback(
    private val catalogRepository: LatestIssuesRepository,
    private val serviceSection: Pair<Service, Section>,
    private val currentList: List<Publication>,
    private val sectionResource: Resource<List<Publication>>,
    private val onSectionResult: (Resource<List<Publication>>) -> Unit
) : (List<Publication>?) -> Unit {

    override fun invoke(sectionPublications: List<Publication>?) {

        // Read before onSectionResult runs, so a flag set during that call is not acted on here.
        val pendingPage = catalogRepository.pendingSectionLoads[serviceSection] ?: false;

        when {
            sectionPublications === currentList -> {
                catalogRepository.sectionIssues[serviceSection] = sectionResource
                onSectionResult(sectionResource);
            }

            sectionPublications != null -> {
                val currentResource = sectionResource.success(sectionPublications);
                catalogRepository.sectionIssues[serviceSection] = currentResource;
                onSectionResult(currentResource);
            }
        }

        if (pendingPage) {
            catalogRepository.pendingSectionLoads.remove(serviceSection)
            catalogRepository.getSectionIssues(serviceSection, onSectionResult)
        }

    }
}
