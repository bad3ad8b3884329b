/*
 * Rebuilds the publication details pager from the view model's issuesState each time it is
 * notified. It reads issuesState.value, not the resource passed in. A detached view or a loading
 * state stops it early. A non-empty list gets a new adapter, tabs, a possible date correction and
 * a new page change listener. Then the loading status view and the calendar or more button are
 * updated.
 */
package app.details.observers

import android.view.View
import app.account.Resource
import app.account.data
import ui.BaseActivity
import app.store.ui.StorePagerAdapter
import app.ui.bindLoadingStatus
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.zubeteandroid.R

class CatalogResultsObserver(private val owner: PublicationDetailsFragment) : (Resource<List<Publication>>?) -> Unit {
    /**
     * Holds the listener from the previous update so it can be taken off the pager before the next
     * one is added.
     */
    private var pageChangeListener: PrAdBlockViewHolder? = null

    override fun invoke(resource: Resource<List<Publication>>?) {
        with(owner) {
            if (view == null) return
            // nothing is updated while the issues are still loading
            if (viewModel.issuesState.value is Resource.LoadingResource) return

            val publications = viewModel.issuesState.value?.data
            if (publications != null) {
                val sections = publications.map { HubItem.Newspaper(it, false) }

                if (publications.isNotEmpty()) {
                    // A new adapter is set on the pager on every non-empty update; the flags say
                    // whether the newspaper lists have content.
                    val adapter = StorePagerAdapter(
                        activity as BaseActivity, viewLifecycleOwner,
                        viewModel,
                        hasNewspapers = !viewModel.newspapers.value.isNullOrEmpty(),
                        hasRegionalNewspapers = !viewModel.regionalNewspapers.value.isNullOrEmpty()
                    ).also {
                        viewPager?.adapter = it
                    }

                    tabLayout?.let { tabLayout ->
                        // show tab layout only when there are two or more tabs
                        val shouldShowTabLayout = adapter.count > 1
                        // The fade runs only when the tabs go from GONE to shown; otherwise
                        // visibility is set directly, so a count of 1 hides them.
                        when {
                            tabLayout.visibility == View.GONE && shouldShowTabLayout -> {
                                // fade the tab layout in
                                tabLayout.alpha = 0f
                                tabLayout.animate().alpha(1f).setDuration(300L).setListener(null)
                                tabLayout.visibility = View.VISIBLE
                            }
                            else -> tabLayout.visibility = if (shouldShowTabLayout) View.VISIBLE else View.GONE
                        }

                        tabLayout.setupWithViewPager(viewPager)
                    }

                    adapter.setItems(sections)

                    // If the shown issue is dated after the last issue date, say the 12th against
                    // the 10th, the last issue date is selected; a null on either side changes
                    // nothing.
                    val lastIssueDate = viewModel.lastIssueDate
                    if (lastIssueDate != null) {
                        val publicationShownDate = viewModel.currentPublication.value?.issueDate
                        if (publicationShownDate != null && lastIssueDate.before(publicationShownDate)) {
                            onDateSelected(lastIssueDate)
                        }
                    }

                    // A new page change listener is added on each non-empty update after
                    // removing the one added before.
                    pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
                    pageChangeListener = PrAdBlockViewHolder(owner).also { viewPager?.addOnPageChangeListener(it) }
                }
            }

            val issuesState = viewModel.issuesState.value

            // Only a successful empty list counts as nothing found; a success with items, a
            // failure or a null state goes to the else branch.
            val hasNoPublications = issuesState is Resource.SuccessResource && (issuesState.data as List<*>).isEmpty()
            if (hasNoPublications) {
                val message = getString(R.string.local_store_nothing_found)
                loadingStatusView?.run {
                    showMessageWithButton(message, false)
                }
            } else {
                issuesState?.bindLoadingStatus(loadingStatusView, null)

                // isEnabled decides the button: the date popup when true, the newspapers list when
                // false.
                if (isEnabled) {
                    val calendarButton = calendarButton
                    calendarButton?.setOnClickListener { showDatePopup(calendarButton) }
                    calendarButton?.visibility = View.VISIBLE
                } else {
                    val moreButton = moreButton
                    moreButton?.setOnClickListener { openNewspapers() }
                    moreButton?.visibility = View.VISIBLE
                }
            }
        }
    }
}
