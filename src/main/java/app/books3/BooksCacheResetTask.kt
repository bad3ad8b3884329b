/*
 * Clears the locally cached book catalog tables once the configured cleanup timeout has passed
 * since the last recorded reset, and then stores the new reset time in preferences. Whether or not
 * anything was cleared, it returns an empty paged result.
 */
package app.books3

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import java.util.concurrent.Callable

class BooksCacheResetTask(
    private val repository: DefaultBooksRepository,
    page: Int,
    query: String?,
    private val filter: NewspaperFilter,
) : Callable<BookPagedResult> {
    override fun call(): BookPagedResult {
        val localDataSource = repository.localDataSource
        // A missing preference reads as 0, so on a first run the elapsed value is the whole
        // current epoch time in milliseconds, and the tables are cleared unless the timeout is
        // larger than that.
        val timeToClean: Long = System.currentTimeMillis() -
            localDataSource.userSettings.preferences.getLong("books_reset_cache_time", 0L)
        // Clear the cached books tables once the cleanup timeout has passed
        if (timeToClean >= localDataSource.appConfiguration.booksConfig.cleanupCacheTimeout) {
            val booksDbAdapter = localDataSource.booksDbAdapter
            // The safe call skips a delete when the helper has no database. Each table is cleared
            // by its own separate call, with no transaction around the group.
            booksDbAdapter.databaseHelper.database?.delete("books_catalog", null, null)
            booksDbAdapter.databaseHelper.database?.delete("book_entity", null, null)
            booksDbAdapter.databaseHelper.database?.delete("book_series", null, null)
            booksDbAdapter.databaseHelper.database?.delete("book_entity_category", null, null)
            booksDbAdapter.databaseHelper.database?.delete("book_entity_contributor", null, null)
            booksDbAdapter.databaseHelper.database?.delete("book_entity_content", null, null)
            booksDbAdapter.databaseHelper.database?.delete("book_entity_reference", null, null)
            val userSettings = localDataSource.userSettings
            val now = System.currentTimeMillis()
            // Stamped only after the deletes, so the next check measures from this reset. apply()
            // writes the preference asynchronously.
            userSettings.preferences.edit().putLong("books_reset_cache_time", now).apply()
        }
        return BookPagedResult()
    }
}
