/*
 * Runs as an Rx Action against a view model chosen by mode. Mode 0 casts the target to the list
 * view model; every other mode casts it to IssueViewModel and, once a selected newspaper and a
 * service are both present, re-points the selection at the matching sub-publication, posts
 * analytics, resets the selection, reloads issues and dismisses progress. It then starts a
 * rate-sorted all-newspapers query whose results are sorted on the computation scheduler and
 * handed to the list updater on the main thread.
 */
package publications.hub

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess
import io.reactivex.rxjava3.schedulers.Schedulers

import accounts.FunctionDispatchConsumer
import app.analytics2.ActionConsumer2
import app.catalog.ui.NewspaperListSorter
import app.catalog.ui.NewspaperListUpdater2
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.ui.IssueViewModel
import com.evsanor.pressreader.android.ui.NewOrderUiState

// Mode 0 reruns the list search; any other mode switches the issue screen to the current service.
class RunnableTask(val target: ViewModel, val mode: Int) : Action {
    override fun run() {
        when(mode) {
            0 -> {
                // A target of another type throws ClassCastException.
                val listViewModel = target as PublicationsListViewModel
                // The search reruns with the keyword already held in the repository filter.
                listViewModel.search(listViewModel.searchRepository.filter.filterKeyword)
            }
            else -> {
                val viewModel = target as IssueViewModel

                val sections = viewModel.sections

                val selectedNewspaper = sections.mSelectedNewspaper

                // Without a selected newspaper or a service nothing runs, and pending keeps its
                // value.
                if (selectedNewspaper != null) {
                    val current = selectedNewspaper

                    val service = sections.serviceState.service

                    if (service != null) {
                        sections.pending = false

                        // Pick the sub-publication that belongs to the current service
                        if (current.serviceId != service.serviceId && current.subPublications != null) {
                            // The first sub-publication with the service's id wins; if none
                            // matches, the parent newspaper stays selected.
                            for (next in current.subPublications!!) {
                                if (next.serviceId == viewModel.sections.serviceState.service.serviceId) {
                                    viewModel.sections.mSelectedNewspaper = next
                                    break
                                }
                            }
                        }

                        // Read again because the loop may have replaced the selection.
                        val newspaper = viewModel.sections.mSelectedNewspaper

                        viewModel.postAction(NewOrderUiState.AnalyticsEventState(newspaper))
                        viewModel.resetSelection(null)
                        viewModel.loadIssues()
                        viewModel.postAction(NewOrderUiState.DismissProgressState)

                        // The query asks for all newspapers, scoped to the parent item and, when
                        // set, to the preferred service.
                        val createAllFilter = createAllFilter()

                        createAllFilter.parentItem = viewModel.sections.parentItem

                        val preferredService = viewModel.sections.mPreferedService

                        if (preferredService != null) {
                            createAllFilter.setService(preferredService)
                        }

                        createAllFilter.fillCountries = true
                        createAllFilter.sort = NewspaperFilter.Sort.Rate

                        // Sorting runs as a success side effect on the computation scheduler,
                        // before results move to the main thread.
                        val newspapers = SingleDoOnSuccess(viewModel.repository.getNewspapers(createAllFilter), FunctionDispatchConsumer(NewspaperListSorter as (Any?) -> Unit, 7))
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                        // Errors go to an empty consumer, so a failed query never reaches the list
                        // updater.
                        val observer = ConsumerSingleObserver(ActionConsumer2(NewspaperListUpdater2(viewModel), 6), Functions.emptyConsumer())
                        newspapers.subscribe(observer)
                        // Kept in the view model's disposables so that container can dispose the
                        // query.
                        viewModel.disposables.add(observer)
                    }
                }
            }
        }
    }
}
