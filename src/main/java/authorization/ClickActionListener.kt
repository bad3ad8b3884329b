/*
 * Dispatches a view click to one of four actions chosen by the integer kind, casting the stored
 * target to the type that action needs. Kind 0 checks the recovery user name on an
 * AuthorizationFragment, kind 1 opens home through the app container's navigation controller, kind
 * 2 refreshes an RssHomeBaseFragment, and any other value deletes the collection of a
 * CollectionEditDialog. The target has to match the kind, otherwise the cast throws
 * ClassCastException.
 */
package authorization

import android.view.View
import app.account.ConnectionErrorPresenter
import app.di4.AppContainer
import app.home.RssHomeBaseFragment
import ui.inputText
import app.translation.CollectionEditDialog
import app.utils.isNotNullOrBlank
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.zubeteandroid.R

// Click handler shared by several screens; kind selects the action for the target.
class ClickActionListener(@JvmField val `target`: Any, @JvmField val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val fragment = `target` as AuthorizationFragment
                val userName =
                    fragment.binding.recoveryForm.recoveryUserName.inputText()
                // A blank or null name skips the presenter entirely and puts an error and focus on
                // the field instead.
                if (userName.isNotNullOrBlank()) {
                    val recoveryUserName = fragment.binding.recoveryForm.recoveryUserName
                    // Any earlier error on the field is cleared before the request starts.
                    fragment.setFieldError(recoveryUserName, null)
                    val presenter = ConnectionErrorPresenter(fragment.getActivity())
                    // Both callbacks are set before retryOrShow so they are in place when it runs.
                    presenter.completeCallback = UserNameCallback(fragment, userName)
                    presenter.retryCallback = ExternalLinkCallback(fragment)
                    presenter.retryOrShow()
                } else {
                    val recoveryUserName = fragment.binding.recoveryForm.recoveryUserName
                    fragment.setFieldError(
                        recoveryUserName,
                        v.context.getString(R.string.error_empty_username)
                    )
                    fragment.binding.recoveryForm.recoveryUserName.requestFocus()
                }
            }

            1 -> {
                val fragment = `target` as FlowFragment
                AppContainer.peekInstance().navigationController
                    .openHome(fragment.getRouterFragment(), false)
            }

            2 -> run {
                (`target` as RssHomeBaseFragment).refresh(false)
            }

            else -> run {
                val dialog = `target` as CollectionEditDialog
                // The dialog closes only when deleteCollection runs the Runnable.
                dialog.deleteCollection(
                    dialog.collection,
                    Runnable { dialog.dismiss() },
                    false
                )
            }
        }
    }
}
