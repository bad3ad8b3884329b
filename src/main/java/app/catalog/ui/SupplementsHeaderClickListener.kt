/*
 * Opens the full publication list for a supplements section when its header is clicked. It builds
 * an all-publications filter titled from the header and scoped to a parent publication. When the
 * publication's named service is found, the filter is scoped to it too. The filter then goes to
 * the favorites store along with the fragment's dialog router.
 */
package app.catalog.ui

import app.catalog.issue.CatalogSections.Group
import app.catalog.issue.CatalogSections.Group.Type
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.ui.OrderFragment

internal class SupplementsHeaderClickListener(
        private val section: Group,
        private val fragment: OrderFragment,
        private val headerView: PublicationsHeaderView,
        private val publication: Publication,
) : PublicationsHeaderView.Listener {

    override fun onClick() {
        // Clicks on headers of other section types do nothing.
        if (section.type == Type.SUPPLEMENTS) {
            val filter: NewspaperFilter = createAllFilter()
            // Concatenating with an empty string turns the header title into a String.
            filter.title = "" + headerView.title
            if (publication.hasSupplements()) {
                filter.parentItem = publication
            } else {
                // Falls back to the section's first item, which must be a Publication. An empty
                // section throws here.
                filter.parentItem = section.items[0] as Publication
            }
            if (publication.serviceName != null) {
                val service = AppContainer.peekInstance()
                        .serviceManager
                        .getServiceByName(publication.serviceName)
                // An unknown service name leaves the filter without a service instead of failing.
                if (service != null) filter.setService(service)
            }
            filter.fillCountries = true
            filter.allowDisplayFilterPanel = false
            filter.sort = NewspaperFilter.Sort.Rate
            // favoritesStore must be set by now, or the !! throws.
            AppContainer.peekInstance()
                    .favoritesStore!!
                    .openPublications(fragment.dialogRouter, filter, true, false)
        }
    }
}
