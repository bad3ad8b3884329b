/*
 * Routes a view click to one of several unrelated actions, chosen by the integer id given at
 * construction, on an instance held as Any. Each branch casts the instance to the type it expects,
 * so pairing an id with the wrong instance throws a ClassCastException only when the click
 * happens. Any id other than 0 to 5 falls to the IssueView branch.
 */
package authorization

import account.AccountController
import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.flow.base.FlowFragment
import app.di4.AppContainer
import issues.IssueView
import app.translation.CollectionEditDialog
import prompt.AccountPromptFragment
import app.viewer.BaseFragment2

class ActionClickListener2(
    val instance: Any?,
    val id: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (id) {
            0 -> (instance as AuthorizationStepFragment).finish()
            1 -> (instance as BaseUserInfoView).close()
            2 -> {
                val fragment = instance as FlowContentHost
                fragment.getContentOverlay().visibility = View.GONE
                val navigationState = fragment.getFlowViewModel().navigationState
                navigationState.reset()
                navigationState.select(null)
                fragment.openItem(null)
            }
            3 -> {
                val fragment = instance as AccountPromptFragment
                val accountController = AppContainer.peekInstance().getAccountController()
                val activity = fragment.activity
                val account = AccountController.fromActivity(activity)
                // A null account from fromActivity passes a null id to showAccount.
                accountController.showAccount(account?.getId(), null)
            }
            4 -> {
                val controller = instance as BaseFragment2
                val bundle = Bundle()
                bundle.putString("MODE_KEY", "MODE_EDIT_PUBLICATIONS")
                // The result comes back under request code 41001, and the controller itself is set
                // as the target fragment on the object openFragmentForResult returns.
                controller.getPageController()
                        .openFragmentForResult(controller.getDialogRouter(), bundle, 41001)
                        .setTargetBaseFragment(controller)
            }
            5 -> {
                val presenter = instance as CollectionEditDialog
                presenter.showProgress()
                // Saves the selected collections once the progress shows.
                presenter.updateCollections(presenter.getCollections())
            }
            else -> (instance as IssueView).actionButton.callOnClick()
        }
    }
}
