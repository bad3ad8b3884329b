/*
 * A side-effect step on a (Book, anything) pair that only acts when removeSamples is false and the
 * book's library item is shared. In that case it cancels the download, deletes and revalidates the
 * files, resets the state flags, clears the shared flag, stores the item and posts SAMPLE_REMOVED.
 * When removeSamples is true, or the item is missing or not shared, nothing happens.
 */
package app.books.flow

import app.events.ItemStateEvent
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import on.EventBus
import pg.ThreadLocalHolder

internal class SampleRemover(private val removeSamples: Boolean, private val repository: BookOpener) :
    (Pair<*, *>) -> Unit {
  override fun invoke(p1: Pair<*, *>) {
    val (book, _) = p1
    if (!removeSamples) {
      val libraryBook = repository.findMyLibraryItem(book as Book)
      if (libraryBook != null && libraryBook.isShared) {
        with(libraryBook) {
          cancelDownloadTask()
          deleteIssueFiles()
          validateFiles()

          stateFlags.set(0)
          ThreadLocalHolder.updateState(serverId, getStateFlags())
          // The shared flag is cleared after the state update and before the store update, so the
          // stored item is no longer shared.
          isShared = false
          ThreadLocalHolder.update(this)

          EventBus.instance.post(
              ItemStateEvent(
                  libraryBook,
                  ItemStateEvent.ItemState.SAMPLE_REMOVED))
        }
      }
    }
  }
}
