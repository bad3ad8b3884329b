package navigation

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookCategory
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.RegionsInfo

/**
 * What a hub filter control asks the filter screen to show: a list to choose from, anchored at
 * the view that was clicked, or a chosen filter to open.
 */
abstract class NavigationEvent(val filter: NewspaperFilter, val view: View)

/** The categories of the filter, as a list. */
class CategoryListState(filter: NewspaperFilter, val categories: List<HubItem.Category>, view: View) :
    NavigationEvent(filter, view)

/** The categories of the filter, as a grid. */
class CategoryGridState(filter: NewspaperFilter, val categories: List<HubItem.Category>, view: View) :
    NavigationEvent(filter, view)

/** The book genres of the filter. */
class GenreListState(filter: NewspaperFilter, val categories: List<BookCategory>, view: View) :
    NavigationEvent(filter, view)

/** The regions to choose from. */
class RegionsState(filter: NewspaperFilter, val regionsInfo: RegionsInfo, view: View) :
    NavigationEvent(filter, view)
