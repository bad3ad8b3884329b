/*
 * A function object handed to Single.map in getMyLibraryBooks; it delegates to the data source's
 * Gson list parsing.
 */
package app.books4

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.books.data.model.MyLibraryBook

class ParseMyLibraryBooks(private val source: BooksMyLibraryRemoteDataSource) : (JsonElement) -> List<MyLibraryBook> {
    override fun invoke(json: JsonElement): List<MyLibraryBook> {
        return source.parseMyLibraryBookSingleItem(json)
    }
}
