package app.books4

import app.cache.resources.OnlineViewResource
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookAccessStatus
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookRenewLicense
import com.evsanor.pressreader.android.core.catalog.books.data.model.BooksLicenses
import serialization.Json

class PurchaseRemoteDataSource(
        val serviceManager: ServiceManager
) {

    fun parseBooksLicenses(json: JsonElement): BooksLicenses? {
        return Json.gson.fromJson(json, BooksLicenses::class.java)
    }

    fun parseBookAccessStatus(json: JsonElement): BookAccessStatus? {
        // onDeserialized runs after Gson fills the fields, because Gson skips constructors; a null
        // result skips it.
        return Json.gson.fromJson(json, BookAccessStatus::class.java)?.also { it.onDeserialized() }
    }

    fun toBookPurchaseProducts(json: JsonElement): List<Any>? {
        // The TypeToken keeps the element type so Gson builds BookPurchaseProduct items, not maps.
        val typeToken = object : TypeToken<List<BookPurchaseProduct>>() {}.type
        return Json.gson.fromJson(json, typeToken)
    }

    fun parseRenewLicense(json: JsonElement): BookRenewLicense? {
        return Json.gson.fromJson(json, BookRenewLicense::class.java)
    }

    /**
     * Returns an empty string when no token is set, never null.
     */
    fun getToken(): String = OnlineViewResource.instance.token.orEmpty()

}
