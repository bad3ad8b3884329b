/*
 * Ignores both the opened details and the captured book, and starts the favorites store's home
 * intent for a result with request code 10001.
 */
package app.books.flow

import android.app.Activity
import app.di4.AppContainer
import mylibrary.LibraryBook

internal class StartActivityAction(private val book: LibraryBook, private val activity: Activity) :
    (BookOpener.OpenBookDetails) -> Unit {
  override fun invoke(it: BookOpener.OpenBookDetails) {
    val intent = AppContainer.peekInstance().favoritesStore.getHomeIntent()
    activity.startActivityForResult(intent, 10001)
  }
}
