/*
 * Supplies a fallback value when an Rx stream fails. Kind 0 logs the error and returns
 * BookAction.Empty; any other kind returns an empty list and logs nothing.
 */
package app.books.flow

import app.books2.BookAction
import app.search2.SearchAdapter
import io.reactivex.rxjava3.functions.Function
import logging.Logger

internal class ResultMapper(private val kind: Int) : io.reactivex.rxjava3.functions.Function<Throwable, Any> {
  override fun apply(e: Throwable): Any {
    return when (kind) {
      0 -> {
        Logger.instance.log(e)
        BookAction.Empty
      }
      else -> {
        ArrayList<SearchAdapter.Item>(0)
      }
    }
  }

  companion object {
    val ERROR_HANDLER = ResultMapper(0)
    @JvmField
    val EMPTY_LIST = ResultMapper(1)
  }
}
