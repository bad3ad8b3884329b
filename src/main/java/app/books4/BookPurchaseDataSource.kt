package app.books4

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.data.model.License
import info.GeneralInfo
import serialization.Json

class BookPurchaseDataSource(
        val serviceManager: ServiceManager,
        val generalInfo: GeneralInfo
) {
    /**
     * Gson returns null for JSON null input rather than throwing.
     */
    fun parseLicense(json: JsonElement): License? {
        return Json.gson.fromJson(json, License::class.java)
    }

}
