package app.dalravan

import app.content.ContentConfig
import com.evsanor.pressreader.android.core.dalravan.data.model.DalraVanConfigurationDto
import com.evsanor.pressreader.android.core.dalravan.data.model.NotificationTitlesDto
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

/** Reads the hotspot partner's co-branding and notification titles from the online services. */
class DalraVanConfigurationRemote(private val contentConfig: ContentConfig) {
    private val gson = Gson()

    suspend fun getConfiguration(): DalraVanConfigurationDto =
        read(contentConfig.getDalraVanConfiguration(), DalraVanConfigurationDto::class.java)

    suspend fun getNotificationTitles(): NotificationTitlesDto =
        read(contentConfig.getNotificationTitles(), NotificationTitlesDto::class.java)

    // No answer, an HTTP error or an empty body throws.
    private suspend fun <T> read(call: Call<JsonElement>, type: Class<T>): T = withContext(Dispatchers.IO) {
        gson.fromJson(checkNotNull(call.execute().body()) { "empty hotspot answer" }, type)
    }
}
