/*
 * Wires a search results view each time it is invoked. It first runs and drops the previous
 * onClear so repeated calls don't stack listeners or observers. It then sizes cells, installs a
 * BooksAdapter, registers the scroll listener and LiveData observers, and stores an onClear that
 * undoes them. Last, it restores the layout manager's scroll state from the presenter's cache,
 * keyed by tab name.
 */
package app.layout2

import android.graphics.Point
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.publications.adapter.BooksAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView
import com.evsanor.zubeteandroid.R
import publications.hub.SearchViewModel2

class SearchViewSetup(
    private val view: SearchResultsBooksView,
    private val owner: LifecycleOwner,
    private val viewModel: SearchViewModel2
) : (View) -> Unit {
    override fun invoke(v: View) {
        view.onClear?.invoke()
        view.onClear = null

        val columnCount =
            view.resources.getInteger(R.integer.publications_column_count)
        // Integer division gives the column width. With width 1000, paddings 20 each, cellSpacing
        // 10 and 3 columns, the width is (1000-40-30)/3 = 310 and the height is (310*1.29).toInt()
        // = 399. Measured width must already be set.
        val splitWidth =
            (view.measuredWidth - view.itemsRecycler.paddingLeft -
                    view.itemsRecycler.paddingRight - view.cellSpacing * columnCount) / columnCount
        val size = Point(splitWidth, (splitWidth * 1.29f).toInt())

        // The adapter is replaced only while the helper reference is still alive. Otherwise the
        // earlier adapter stays.
        view.openBookHelperRef?.get()?.let { openBookHelper ->
            val booksRepository = view.booksRepositoryRef?.get()
            view.itemsRecycler.adapter =
                BooksAdapter(size, view, view.disposables, openBookHelper, booksRepository)
        }
        val scrollListener = SearchScrollListener(viewModel)
        view.itemsRecycler.addOnScrollListener(scrollListener)
        viewModel.bookResultsState.observe(owner, view)
        viewModel.booksSearchStatus.observe(owner, view.helper)
        view.onClear = {
            view.itemsRecycler.removeOnScrollListener(scrollListener)
            viewModel.bookResultsState.removeObserver(view)
            viewModel.booksSearchStatus.removeObserver(view.helper)
        }
        val layoutManager = view.itemsRecycler.layoutManager
        if (layoutManager != null) {
            // A missing cache entry yields null, which the cast to Parcelable? allows.
            layoutManager.onRestoreInstanceState(
                view.presenterRef.get()?.searchCache?.get(view.tabName) as Parcelable?
            )
        }
    }
}
