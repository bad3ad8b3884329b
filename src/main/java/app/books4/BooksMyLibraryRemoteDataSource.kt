package app.books4

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.data.model.MyLibraryBook

class BooksMyLibraryRemoteDataSource(
        val serviceManager: ServiceManager,
        val gson: Gson) {
    fun parseMyLibraryBookSingleItem(json: JsonElement): List<MyLibraryBook> {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // MyLibraryBook items.
        val type = object : TypeToken<List<MyLibraryBook>>() {}.type
        return gson.fromJson(json, type)
    }
}
