/*
 * Answers local catalog queries by passing a NewspaperFilter to the DAO, which by default is the
 * app container's network client; each method is a single DAO query with fixed flags.
 */
package localstore

import app.catalog6.Category
import app.catalog6.Country
import app.catalog6.Language
import app.data.NewspaperDao
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createAllFilter

/** The publications stored on the device (the local catalog), read through the newspaper table. */
class LocalStore(private val dao: NewspaperDao = AppContainer.peekInstance().networkClient) {

    fun filter(filter: NewspaperFilter): List<Publication> = dao.queryNewspapers(filter, null)

    /**
     * Counts by loading the whole list of publications that match an all-publications filter
     * narrowed to the given services.
     */
    fun countPublications(services: List<Service>): Int =
        filter(createAllFilter().apply { this.services = services }).size

    fun getCountries(filter: NewspaperFilter): List<Country> = dao.queryCountries(filter)

    fun getLanguages(filter: NewspaperFilter): List<Language> = dao.queryLanguages(filter)

    /**
     * The flags false, false differ from getRegions only in the first one, which is true there.
     */
    fun getCategories(filter: NewspaperFilter): List<Category> = dao.queryCategories(filter, false, false)

    /** Regions are the categories by location. */
    fun getRegions(filter: NewspaperFilter): List<Category> = dao.queryCategories(filter, true, false)

    companion object {
        val LOCALSTORE_COLUMNS: List<String> = NewspaperDao.NEWSPAPER_COLUMNS.asList()
    }
}
