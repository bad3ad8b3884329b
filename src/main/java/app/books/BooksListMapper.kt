/*
 * Turns a JSON array of books into a Book list, using the shared GsonProvider instance.
 */
package app.books

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import app.storage2.GsonProvider

class BooksListMapper(private val repository: BooksRepository) : (JsonElement) -> List<Book> {

    override fun invoke(json: JsonElement): List<Book> {
        // The anonymous TypeToken subclass keeps the List<Book> element type, which erasure would
        // otherwise lose.
        val type = object : TypeToken<List<Book>>() {}.type
        return GsonProvider.gson.fromJson(json, type)
    }

}
