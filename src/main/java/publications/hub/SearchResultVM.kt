/*
 * Holds the search screen state, which is the chosen filter, the hub items found and the
 * countries, categories and languages offered as filter choices.
 */
package publications.hub

import app.branding.DalraVanConfigurationItem
import app.catalog6.Category
import app.catalog6.Country
import app.catalog6.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookCategory
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.RegionsInfo

/**
 * Only the first five fields are required, offset defaults to 0 and hideFilters to false, and
 * copy() with changed fields yields the next state.
 */
data class SearchResultVM(
    val filter: NewspaperFilter,
    val newspapers: List<HubItemView<*>>,
    val countries: List<Country>,
    val categories: List<Category>,
    val languages: List<Language>,
    val regions: RegionsInfo? = null,
    val customCategories: List<Category>? = null,
    val bookCategories: List<BookCategory>? = null,
    val offset: Int = 0,
    val hideFilters: Boolean = false,
    val dalraVanConfiguration: DalraVanConfigurationItem? = null,
)
