/*
 * Pager adapter for a publication's details screen. The page list is fixed when the adapter is
 * built, from the two flags, and each page view is created on demand from the shared view model.
 * The issues page is a PublicationDetailsView, held in publicationDetailsView until the pager
 * destroys it. The other pages are PublicationsListViews filled from the view model's newspapers
 * or regional newspapers when they are built. setItems stores the issues and asks the pager to
 * refresh.
 */
package app.store.ui

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.zubeteandroid.R
import publications.hub.PublicationDetailsViewModel
import ui.BaseActivity

/**
 * The pages of a publication's details: its issues first, then its other newspapers and its
 * regional newspapers when it has any.
 */
class StorePagerAdapter(
    private val activity: BaseActivity,
    private val owner: LifecycleOwner,
    private val viewModel: PublicationDetailsViewModel,
    hasNewspapers: Boolean,
    hasRegionalNewspapers: Boolean
) : PagerAdapter() {

    /** The issues page while it is instantiated. */
    var publicationDetailsView: PublicationDetailsView? = null

    /** The publication's issues as last set. */
    var items: List<HubItem.Newspaper> = emptyList()
        private set

    /**
     * Pages are told apart by these constants, not by position. With hasNewspapers false and
     * hasRegionalNewspapers true the list is [0, 2], so position 1 is the regional page.
     */
    private val pages = listOfNotNull(
        PAGE_ISSUES,
        PAGE_NEWSPAPERS.takeIf { hasNewspapers },
        PAGE_REGIONAL_NEWSPAPERS.takeIf { hasRegionalNewspapers }
    )

    fun setItems(items: List<HubItem.Newspaper>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount(): Int = pages.size

    /**
     * Each page object is the view itself, because instantiateItem returns the view it adds.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getPageTitle(position: Int): CharSequence = activity.getString(
        when (pages[position]) {
            PAGE_ISSUES -> R.string.issues
            PAGE_NEWSPAPERS -> R.string.newspapers
            else -> R.string.regional_newspapers
        }
    )

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = when (pages[position]) {
            PAGE_ISSUES -> PublicationDetailsView(activity, owner, viewModel).also { publicationDetailsView = it }
            else -> PublicationsListView(activity).apply {
                // The list page reads the view model's list once, when it is built; a null list
                // shows as empty.
                val newspapers = if (pages[position] == PAGE_NEWSPAPERS) viewModel.newspapers.value else viewModel.regionalNewspapers.value
                bindItems(newspapers.orEmpty().map { HubItemView.Publication(it) }, viewModel.currentCid.orEmpty(), NewspaperFilter.Mode.All)
            }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        // The reference is cleared only when the destroyed page is the one held, so a newer issues
        // page that is already instantiated keeps its reference.
        if (obj === publicationDetailsView) {
            publicationDetailsView = null
        }
    }

    companion object {
        private const val PAGE_ISSUES = 0
        private const val PAGE_NEWSPAPERS = 1
        private const val PAGE_REGIONAL_NEWSPAPERS = 2
    }
}
