/*
 * Collects publication results while the owner is resumed and applies each one to the fragment's
 * section list. collectPublications restarts collection every time the owner re-enters RESUMED and
 * passes each emission to handlePublications. handlePublications first refreshes the top rows when
 * the fragment is in its onboarding state. It then either builds the adapter after layout or
 * replaces the items of the adapter that already exists. It also binds the loading status view and
 * empties the adapter's items when the result has no data.
 */
package app.details.observers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.account.Resource
import app.account.data
import app.publications.sections.PublicationSectionsAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import app.ui.bindLoadingStatus
import androidx.core.view.doOnLayout
import com.evsanor.zubeteandroid.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun collectPublications(
    lifecycleOwner: LifecycleOwner,
    publicationsFlow: Flow<Resource<List<HubItemView<*>>>>,
    hubFragment: PublicationsFragment2
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        publicationsFlow.collectLatest {
            handlePublications(it, hubFragment)
        }
    }
}

private fun handlePublications(
    publicationsResult: Resource<List<HubItemView<*>>>,
    hubFragment: PublicationsFragment2
) {
    if (hubFragment.fromOnboardingFlag) {
        hubFragment.sectionsAdapter?.let { adapter ->
            val itemCount = adapter.itemCount
            // Only an adapter holding 4 to 6 items gets its first four rows redrawn. For example,
            // itemCount 5 calls notifyItemRangeChanged(0, 4), while 3 or 7 does nothing.
            if (itemCount in 4..6) {
                adapter.notifyItemRangeChanged(0, 4)
            }
        }
    }

    var items: List<HubItemView<*>>
    // A Resource without data becomes an empty list, so the adapter is still set up or updated
    // instead of being skipped.
    items = publicationsResult.data ?: emptyList()

    val listView = hubFragment.sectionsList

    // The adapter is created only once the list has been laid out, through AdapterSetupRunnable.
    // Later results reuse the existing adapter and only swap its items.
    if (listView != null && hubFragment.sectionsAdapter == null) {
        // The items from this particular result are captured in the setup, so they are the ones
        // the new adapter starts with.
        listView.doOnLayout { AdapterSetupRunnable(listView, hubFragment, listView, items).run() }
    } else if (listView != null) {
        hubFragment.sectionsAdapter?.setItems(items, listView.context)
    }

    // This is skipped when the fragment has no view, and the status view is looked up by id on
    // every result.
    hubFragment.view?.let { view ->
        bindLoadingStatus(
            publicationsResult,
            view.findViewById(R.id.publications_loading_status_view),
            hubFragment.activity?.getString(R.string.loading_publications)
        )
    }

    // Clears a PublicationSectionsAdapter's items when the result has no data.
    if (publicationsResult.data.isNullOrEmpty()) {
        (hubFragment.sectionsList?.adapter as? PublicationSectionsAdapter)?.items?.clear()
    }
}
