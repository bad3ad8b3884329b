package app.catalog.ui

import app.branding.DalraVanConfigurationItem
import com.evsanor.pressreader.android.ui.IssueViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

internal suspend fun loadDalraVanBanner(viewModel: IssueViewModel) {
    viewModel.getDalraVanUseCases.fetchDalraVanHotSpots().collectLatest { result ->
        val data: DalraVanConfigurationItem? = result.getOrNull()
        // Failed results are skipped, keeping the previous banner.
        if (data != null) {
            withContext(Dispatchers.Main) {
                // The state is read and written inside the Main block, so the copy keeps every
                // field except dalraVan.
                val newState = viewModel.state.value
                val dalraVan = data
                viewModel.setState(newState.copy(dalraVanConfigurationItem = dalraVan))
            }
        }
    }
}
