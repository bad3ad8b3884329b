/*
 * Reads and edits the book library over the default service. A GET on the library list is parsed
 * by ParseMyLibraryBooks through the injected Gson, and a DELETE by item id discards its reply
 * body.
 */
package app.books4

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.data.model.MyLibraryBook
import com.evsanor.pressreader.android.core.catalog.books.data.model.MyLibraryBookSingleItem
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.Single

class BooksMyLibraryRemoteDataSource(
        val serviceManager: ServiceManager,
        val gson: Gson) {
    fun parseMyLibraryBookSingleItem(json: JsonElement): List<MyLibraryBook> {
        // An anonymous TypeToken subclass keeps the element type, which a plain List class literal
        // would lose to erasure.
        val type = object : TypeToken<List<MyLibraryBook>>() {}.type
        return gson.fromJson(json, type)
    }

    fun getMyLibraryBooks(): Single<List<MyLibraryBookSingleItem>> =
        RestRequest(serviceManager.defaultService, "v1/library/books").get().map(ParseMyLibraryBooks(this)::invoke)

    fun removeBookFromLibrary(itemId: Int): Single<Unit> =
        RestRequest(serviceManager.defaultService, "v1/library/books/$itemId").delete().map(DiscardJsonElement::invoke)
}
