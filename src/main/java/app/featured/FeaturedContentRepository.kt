package app.featured

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel
import kotlinx.coroutines.flow.Flow

/**
 * Featured content: the featured documents and publications, the hotspot's featured titles, and
 * lookups in what was loaded last.
 */
interface FeaturedContentRepository {
    val items: List<FeaturedDocumentModel.FeaturedDocument2>

    val state: Resource<List<FeaturedDocumentModel>>

    fun refresh()

    fun getFilteredPublications(filter: NewspaperFilter): List<FeaturedDocumentModel.FeaturedDocument2>

    fun getPublicationAt(id: Int): FeaturedDocumentModel.FeaturedDocument2?

    fun getItemAt(id: Int): Flow<Result<FeaturedDocumentModel.FeaturedDocument2>>

    suspend fun getHotSpotFeaturedPublications(callback: () -> Unit): Flow<Result<Unit>>

    fun getCurrent(): Flow<Result<List<FeaturedDocumentModel.Publication>>>
}

/**
 * Loads the hotspot's featured publications, calling [callback] once they are stored. An extension,
 * not a default member: Java's FeaturedContentRepository2 has no Kotlin default implementations.
 */
suspend fun FeaturedContentRepository.loadWithCallback(callback: () -> Unit): Flow<Result<Unit>> = getHotSpotFeaturedPublications(callback)
