/*
 * One object serves as several callback types; each override casts ref to the single type that
 * callback needs. A given instance therefore works only for the callbacks that match ref's actual
 * type, and any other callback throws ClassCastException. FilterClickListener relies on this by
 * reading ref back from an adapter listener.
 */
package app.books.flow

import app.account.Optional
import app.account.OrderHelper
import app.auth2.AuthorizationPresenter
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.mylibrary.MyLibraryFilterAdapter
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Predicate
import menu.MenuItem2
import ui.AuthorizationFragment

/**
 * Forwards the callbacks of several listener types to the wrapped target.
 */
internal class ServiceResultListener(val ref: Any) :
    MyLibraryFilterAdapter.Listener, Predicate<Boolean>,
    OrderHelper.ConfirmCallback, MenuItem2.SelectListener, AuthorizationPresenter.AuthorizationResultListener, BiFunction<Boolean, Boolean, Optional<Boolean>>, OrderHelper.Listener {

  /**
   * ref must be a function taking two Booleans and returning Optional<Boolean>.
   */
  override fun apply(t1: Boolean, t2: Boolean) =
      (ref as (Boolean, Boolean) -> Optional<Boolean>)(t1, t2)

  /**
   * Same rule as apply: ref must be a one-argument Boolean function.
   */
  override fun test(item: Boolean) = (ref as (Boolean) -> Boolean)(item)

  /**
   * ref is a no-argument function that is called only when authorization succeeds; a failed result
   * does nothing.
   */
  override fun onResult(isAuthorized: Boolean) {
    if (isAuthorized) {
      (ref as () -> Unit)()
    }
  }

  /**
   * The position is ignored; every selection triggers the Radio toolbar action and then dismisses
   * the action window.
   */
  override fun onSelect(position: Int) {
    (ref as FlowFragment).apply {
      onToolbarItemClick(app.events.ToolbarItem.ToolbarAction.Radio)
      mActionWindow.dismiss()
    }
  }

  /**
   * Both arguments are ignored. A login is tracked with an empty first argument only when there is
   * an active service; then the progress dialog is hidden and the fragment finishes.
   */
  override fun onResult(checkPassword: Boolean, service: Service?) {
    (ref as AuthorizationFragment).apply {
      with(viewModel) {
        serviceManager.activeService?.let {
          analyticsTracker.trackLogin("", it)
        }
      }
      hideProgressDialog()
      finish()
    }
  }
}
