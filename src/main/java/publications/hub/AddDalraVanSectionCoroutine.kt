/*
 * Fetches hot spots, wraps each result as a configuration item, and on the main thread stores it
 * in the view model and reloads its sections.
 */
package publications.hub

import app.branding.DalraVanConfigurationItem
import app.utils.mapResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

internal suspend fun addDalraVanSection(viewModel: PublicationsHubViewModel2) {
    viewModel.dalraVanUseCases.fetchDalraVanHotSpots()
            .mapResult { configuration ->
                DalraVanConfigurationItem.create(configuration)
            }
            .collectLatest {
                // collectLatest cancels this block if a newer result arrives.
                withContext(Dispatchers.Main) {
                    viewModel.result = it

                    viewModel.loadSections()
                }
            }
}
