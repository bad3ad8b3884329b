/*
 * Adds to a collection source a LiveData of the categories, countries, languages, regions and
 * top-level filters used to filter the publications hub.
 */
package publications.hub

import androidx.lifecycle.LiveData
import app.catalog.filter.FilterItem
import app.catalog6.Category
import app.catalog6.Country
import app.catalog6.Language
import com.evsanor.pressreader.android.publications.model.RegionsInfo

interface PublicationsHubFilterContract : CollectionSource {

    fun getFilterData(): LiveData<FilterData>


    data class FilterData(
            val categories: List<Category>,
            val countries: List<Country>,
            val languages: List<Language>,
            val regions: RegionsInfo?,
            val topLevelFilters: List<FilterItem>?
    )
}
