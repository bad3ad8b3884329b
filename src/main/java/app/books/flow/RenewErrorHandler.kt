/*
 * An error consumer that passes any throwable to the repository's showOpenError, using the
 * activity and router captured at construction.
 */
package app.books.flow

import android.app.Activity
import com.evsanor.pressreader.android.core.RouterFragment

internal class RenewErrorHandler(
    private val repository: BookOpener,
    private val activity: Activity,
    private val router: RouterFragment) : (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    repository.apply {
      showOpenError(activity, router, error)
    }
  }
}
