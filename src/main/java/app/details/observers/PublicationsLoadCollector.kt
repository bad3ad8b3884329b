package app.details.observers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.account.Resource
import app.account.data
import app.store.ui.NewspapersAdapter
import app.ui.bindLoadingStatus
import app.ui3.runWhenLaidOut
import com.evsanor.zubeteandroid.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Same RESUMED-only, latest-wins collection as the view effects, for the publications list.
 */
suspend fun collectPublications(
    lifecycleOwner: LifecycleOwner,
    publicationsFlow: Flow<Resource<List<CatalogNode>>>,
    hubFragment: PublicationsFragment2
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        publicationsFlow.collectLatest {
            handlePublications(it, hubFragment)
        }
    }
}

private fun handlePublications(
    publicationsResult: Resource<List<CatalogNode>>,
    hubFragment: PublicationsFragment2
) {
    if (hubFragment.fromOnboardingFlag.value) {
        hubFragment.sectionsAdapter?.let { adapter ->
            val itemCount = adapter.itemCount
            // After onboarding, with 4 to 6 items the first four rows are rebound.
            if (itemCount in 4..6) {
                adapter.notifyItemRangeChanged(0, 4)
            }
        }
    }

    var items: List<CatalogNode>
    // A missing data payload, as during loading or error, is treated as an empty list.
    items = publicationsResult.data ?: emptyList()

    val listView = hubFragment.sectionsList

    // The adapter is created only once, after the list has been laid out; later emissions just
    // replace its items.
    if (listView != null && hubFragment.sectionsAdapter == null) {
        runWhenLaidOut(listView, AdapterSetupRunnable(listView, hubFragment, listView, items))
    } else if (listView != null) {
        hubFragment.sectionsAdapter?.setItems(items, listView.context)
    }

    hubFragment.view?.let { view ->
        bindLoadingStatus(
            publicationsResult,
            view.findViewById(R.id.publications_loading_status_view),
            hubFragment.activity?.getString(R.string.loading_publications)
        )
    }

    // Clears a NewspapersAdapter's items when the result has no data.
    if (publicationsResult.data.isNullOrEmpty()) {
        (hubFragment.sectionsList?.adapter as? NewspapersAdapter)?.items?.clear()
    }
}
