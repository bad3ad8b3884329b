/*
 * Tracks which content filter the search pager is showing and reports each page selection to the
 * view model. The view model is held weakly so this callback does not keep it alive, and the calls
 * are skipped once it is gone.
 */
package app.details.observers

import androidx.viewpager2.widget.ViewPager2
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter.ContentFilter
import publications.hub.SearchViewModel2

import java.lang.ref.WeakReference

class FilterPageChangeCallback(
    fragment: PublicationsFragment,
    private val adapter: SearchPagerAdapter
) : ViewPager2.OnPageChangeCallback() {

    private val viewModelRef: WeakReference<SearchViewModel2> = WeakReference(fragment.viewModel)
    var filter: ContentFilter = ContentFilter.All

    override fun onPageSelected(position: Int) {
        // The position indexes the adapter's filters in their iteration order.
        val newFilter = adapter.filters.toList()[position]
        // Pending article text is applied only when moving to the Articles page from another
        // filter, not when the same page is reselected.
        if (newFilter != filter && newFilter == ContentFilter.Articles) {
            viewModelRef.get()?.applyPendingArticleQuery()
        }
        filter = newFilter
        viewModelRef.get()?.suggestionItems?.postValue(newFilter)
    }
}
