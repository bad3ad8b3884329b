/*
 * Runs through Single.fromCallable when the stored content differs from the requested content. If
 * the book has a library item, it cancels the download, deletes and revalidates the files, resets
 * the state flags to 0 and stores the item. Otherwise it does nothing.
 */
package app.books.flow

import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import java.util.concurrent.Callable
import pg.ThreadLocalHolder

internal class BookSampleCleanup(private val repository: BookOpener,
                                 private val book: Book) : Callable<Unit> {
  override fun call() {
    with(repository) {
      findMyLibraryItem(book)?.apply {
        cancelDownloadTask()
        deleteIssueFiles()
        validateFiles()

        // The flags are cleared before updateState, so the stored state matches the reset item.
        stateFlags.set(0)
        ThreadLocalHolder.updateState(serverId, getStateFlags())
        ThreadLocalHolder.update(this)
      }
    }
  }
}
