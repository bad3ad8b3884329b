package app.featured.remote

import app.catalog4.OnlineServicesAccessTokenProvider
import app.content.ContentConfig
import com.google.gson.Gson
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel
import com.google.gson.JsonElement
import retrofit2.Call
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** Reads the featured documents of the current service; each fetch emits one result. */
class FeaturedContentRemoteDataSource(
    private val contentConfig: ContentConfig,
    private val tokenProvider: OnlineServicesAccessTokenProvider
) {
    fun fetchDocument(id: Int): Flow<Result<FeaturedDocumentModel>> =
        fetch(contentConfig.getDocument(id)) { document(it) }

    fun fetchHotSpotPublications(): Flow<Result<List<FeaturedDocumentModel>>> =
        fetch(contentConfig.getHotSpotPublications()) { documents(it) }

    fun fetchFeaturedPublications(): Flow<Result<List<FeaturedDocumentModel>>> =
        fetch(contentConfig.getFeaturedPublications()) { documents(it) }

    private val gson = Gson()

    // A failed call (no answer, an HTTP error or an unreadable body) emits a failure.
    private fun <T> fetch(call: Call<JsonElement>, map: (JsonElement) -> T): Flow<Result<T>> =
        flow { emit(runCatching { map(checkNotNull(call.execute().body()) { "empty featured answer" }) }) }.flowOn(Dispatchers.IO)

    // An entry with a "cid" is a catalog publication, any other a featured document.
    private fun document(json: JsonElement): FeaturedDocumentModel {
        val item = json.asJsonObject
        return if (item.has("cid")) {
            FeaturedDocumentModel.Publication(item.get("cid").asString, item.get("title")?.asString.orEmpty())
        } else {
            gson.fromJson(item, FeaturedDocumentModel.FeaturedDocument2::class.java)
        }
    }

    private fun documents(json: JsonElement): List<FeaturedDocumentModel> {
        val items = if (json.isJsonArray) json.asJsonArray else json.asJsonObject.getAsJsonArray("items")
        return items?.map { document(it) }.orEmpty()
    }
}
