package app.catalog4

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.rxjava3.core.Single

/** The article collections of a profile, as the server's JSON array. */
object CollectionsRepository {
    @JvmStatic
    fun fetchCollections(service: Service, profileId: String?): Single<JsonElement> =
        RestRequest(service, "collections/").apply {
            if (profileId != null) addQueryParameter("profileId", profileId)
        }.get()
}
